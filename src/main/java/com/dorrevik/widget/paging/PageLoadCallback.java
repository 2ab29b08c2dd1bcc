package com.dorrevik.widget.paging;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

final class PageLoadCallback implements DataCallback {
	final PagedAdapter adapter;

	PageLoadCallback(PagedAdapter pagedAdapter) {
		adapter = pagedAdapter;
	}

        /**
         * Appends a successful page and advances pageIndex; the loading flag is cleared only on
         * this path and in onFailure.
         */
        private void handlePageResult(ResTO result) {
            if (result.message == null && result.code <= 0) {
                adapter.items.addAll(result.getList());
                adapter.pageIndex = adapter.pageIndex + 1;

                // a short page means there is nothing more to load
                if (result.getList().size() != 10) {
                    adapter.endReached = true;
                } else {
                    adapter.footer.showNormal();
                }

                adapter.notifyDataSetChanged();
                adapter.loading = false;
                return;
            }

            // On an error reply loading stays true, so loadNextPage returns early until the flag
            // is cleared elsewhere.
            adapter.footer.showError();
            adapter.onLoadError(result.code, result.message);
        }

        public final void onFailure(Throwable throwable) {
            adapter.footer.showError();

            if (adapter.listener != null) {
                String message = "";
                if (throwable != null) {
                    message = throwable.getMessage();
                }
                adapter.listener.onError(new Error(message));
            }

            adapter.loading = false;
        }

        public final void onSuccess(Object data) {
            handlePageResult((ResTO) data);
        }

    }
