// Stand-in of the host (form platform): the events the host fires on a form's plug-ins, in the order of FormView.show.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;

public interface IFormPlugin {
    void setView(IFormView view);

    default void preOpenForm(PreOpenFormEventArgs args) {
    }

    default void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
    }

    default void initialize() {
    }

    default void registerListener(EventObject event) {
    }

    default void afterCreateNewData(EventObject event) {
    }

    default void beforeBindData(EventObject event) {
    }

    default void afterBindData(EventObject event) {
    }

    default void click(EventObject event) {
    }

    default void itemClick(ItemClickEvent event) {
    }

    default void propertyChanged(PropertyChangedArgs args) {
    }

    default void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    default void afterDoOperation(AfterDoOperationEventArgs args) {
    }

    default void confirmCallBack(MessageBoxClosedEvent event) {
    }

    default void beforeClosed(BeforeClosedEvent event) {
    }

    default void pageRelease(EventObject event) {
    }
}
