/*
 * Holds the parameters of one enqueued download, stored in AppDownloadManager's pendingTasks under
 * its download id. The receiver reads the URL to name the finished APK and the MIME type to decide
 * whether to process the task.
 */
package cn.uc.gamesdk.core.view.download;

public class DownloadTask {
	private String url;
	private String contentDisposition;
	private String mimeType;
	private boolean silent;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public boolean isSilent() {
		return silent;
	}
}
