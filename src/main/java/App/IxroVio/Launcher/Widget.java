/*
 * Describes a widget item by its layout resource; makeSearch builds a 4-by-1 search widget of item
 * type 1001.
 */
package App.IxroVio.Launcher;

import App.IxroVio.R;

class Widget extends ItemInfo {

	int layoutResource;
    
    static Widget makeSearch() {
        Widget w = new Widget();
        w.itemType = 1001;
        w.spanX = 4;
        w.spanY = 1;
        w.layoutResource = R.layout.widget_search;
        return w;
    }
}
