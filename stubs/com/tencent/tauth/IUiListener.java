// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, a sharing service): what a share answers.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
