package com.dorrevik.widget.paging;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

final class PageLoadCallback implements DataCallback {
	final PagedAdapter adapter;

	PageLoadCallback(PagedAdapter pagedAdapter) {
		adapter = pagedAdapter;
	}

        /**
         * Appends a successful page and advances pageIndex; an error reply shows the footer's
         * error state. Either way the loading flag is cleared, as in onFailure.
         */
        private void handlePageResult(ResTO result) {
            if (result.message == null && result.code <= 0) {
                adapter.items.addAll(result.getList());
                adapter.pageIndex = adapter.pageIndex + 1;

                // a short page means there is nothing more to load
                if (result.getList().size() != PagedAdapter.getPageSize()) {
                    adapter.endReached = true;
                } else {
                    adapter.footer.showNormal();
                }

                adapter.notifyDataSetChanged();
                adapter.loading = false;
                return;
            }

            // Cleared so that the footer's retry can ask for the page again.
            adapter.footer.showError();
            adapter.loading = false;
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
