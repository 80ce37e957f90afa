/*
 * Pages through an API list by cursor. The base class's tryLoad calls onStartLoad, which builds a
 * request from the saved cursor or from the subclass's first-page URL. onResponse stores the next
 * cursor, appends the items and stops further loads when no cursor comes back.
 */
package com.prirovik.videomaker.list;

import android.text.TextUtils;

import com.prirovik.videomaker.api.model.ListResponse;
import com.prirovik.videomaker.request.ApiRequest;
import com.prirovik.videomaker.request.ApiResponse;
import com.prirovik.videomaker.request.ApiUrls;
import com.prirovik.videomaker.request.DelayedRequest;
import com.prirovik.videomaker.request.ResponseListener;

import java.util.List;

/**
 * Loads list pages from the API; the cursor of each response leads to the next page.
 */
public abstract class ApiListLoader<T> extends BaseDataList<T> implements ResponseListener {

    /**
     * Cursor from the last page; when it is null or empty, the next request goes to defaultUrl().
     */
    protected String cursor;
    protected DelayedRequest request;

    @Override
    public void onResponse(ApiRequest apiRequest, ApiResponse response) {
        List<T> items;
        if (response.isSuccess()) {
            // The unchecked cast assumes the requests from createRequest carry a ListResponse of T
            // as their body.
            ListResponse<T> result = (ListResponse<T>) response.getBody();
            if (result != null) {
                cursor = result.getCursor();
                items = result.getItems();
            } else {
                cursor = null;
                items = null;
            }
            // A missing or empty cursor marks the last page, so canLoad() is already false when
            // listeners hear of the data.
            if (TextUtils.isEmpty(cursor)) {
                disableLoad();
            }
            onLoaded(items);
        } else {
            onError(response.getStatus());
        }
    }

    @Override
    protected void onStartLoad() {
        super.onStartLoad();
        String url = resolveUrl();
        // The request is kept so that cancelPending() can cancel it later.
        request = createRequest(TextUtils.isEmpty(url) ? defaultUrl() : url, this);
        request.execute();
    }

    @Override
    public void cancelPending() {
        super.cancelPending();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    protected void onReset() {
        // Cleared before the base reset so that the load started by reload() asks for the first
        // page again.
        cursor = null;
        super.onReset();
    }

    protected abstract DelayedRequest createRequest(String url, ResponseListener listener);

    protected abstract String defaultUrl();

    protected String resolveUrl() {
        // An empty cursor is returned unchanged and onStartLoad replaces it with defaultUrl();
        // otherwise the cursor is made absolute against the API base URL.
        return TextUtils.isEmpty(cursor) ? cursor : ApiUrls.getInstance().buildBaseUrl(cursor).toString();
    }

    @Override
    public void refresh() {
        super.refresh();
        cursor = null;
    }
}
