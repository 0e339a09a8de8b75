// Stand-in of the host (form platform): the data of a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    DynamicObject getDataEntity();

    /**
     * Marks the data changed; outside beginInit and endInit a new value fires propertyChanged.
     */
    void setValue(String name, Object value);

    void beginInit();

    void endInit();

    void setDataChanged(boolean changed);

    boolean getDataChanged();

    /**
     * The fields changed since the data was loaded.
     */
    String getChangeDesc();
}
