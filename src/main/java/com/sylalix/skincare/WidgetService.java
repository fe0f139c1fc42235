/*
 * Supplies the factory for the widget's remote collection views: every binding request gets a new
 * DataProvider built with this service and the request's intent.
 */
package com.sylalix.skincare;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DataProvider(this, intent);
    }
}
