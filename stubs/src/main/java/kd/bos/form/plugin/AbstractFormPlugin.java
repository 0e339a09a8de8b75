// Stand-in of the host (form platform): the base of a form's plug-ins.
package kd.bos.form.plugin;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public abstract class AbstractFormPlugin implements IFormPlugin {
    private IFormView view;

    @Override
    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        ((FormView) view).addClickListener(this, keys);
    }

    /**
     * The keys are ignored in this stub, which registers the plug-in once on the view; the
     * platform registers it on each toolbar named by the keys.
     */
    public void addItemClickListeners(String... keys) {
        ((FormView) view).addItemClickListener(this);
    }
}
