/*
 * Shows a full-screen WebView over an Activity's decor view and lets page content trigger native
 * actions. Pages reach native code in two ways: by calling the "radapter" JavaScript bridge, or by
 * navigating to "rcallback:command:arg:..." URLs, which dealWithLocation handles. The constructor
 * attaches the view, and every exit (bridge calls, the close button and some commands) calls
 * destroy on the UI thread to detach it.
 */
package com.peltetra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.oasis.sdk.OASISPlatform;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class RWebView extends WebView {

	private static final String LOG_TAG = "RWebView";

	private Activity parent;

	private ImageView closeBtn;

	/**
	 * JavascriptInterface methods run on a WebView thread, not the UI thread, so each one posts
	 * destroy to the UI thread.
	 */
	private class WebJSLib {
		@JavascriptInterface
		public void onPurchaseSuccess() {
			parent.runOnUiThread(new Runnable() {
				public void run() {
					RWebView.this.destroy();
				}
			});
		}

		@JavascriptInterface
		public void onPurchaseCancel() {
			parent.runOnUiThread(new Runnable() {
				public void run() {
					RWebView.this.destroy();
				}
			});
		}

		@JavascriptInterface
		public void onGotoGooglePlay() {
			parent.runOnUiThread(new Runnable() {
				public void run() {
					RWebView.this.destroy();
				}
			});
		}
	}

	public RWebView(Activity activity) {
		super(activity);
		parent = activity;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Splitting on ':' means arguments cannot hold raw colons; for example
				// "rcallback:facebookhomepage:https%3A%2F%2Fx" gives three parts, and
				// dealWithLocation decodes the third.
				String[] urlSplit = url.split(":");
				if (urlSplit.length > 0 && urlSplit[0].equals("rcallback")) {
					dealWithLocation(urlSplit);
				} else {
					view.loadUrl(url);
				}
				// Always true, so non-callback URLs load in this view rather than in an external
				// browser.
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The dialog cannot be cancelled and only OK confirms the result, so page script
				// stays blocked until the user taps it.
				new AlertDialog.Builder(parent)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			}
		});
		((ViewGroup) parent.getWindow().getDecorView()).addView(this,
				layoutParams);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		addJavascriptInterface(new WebJSLib(), "radapter");
		createCloseBtn();
		RelativeLayout relativeLayout = new RelativeLayout(parent);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		relativeLayout.addView(closeBtn, rlp);
		// The close button sits in a RelativeLayout added as a child of the WebView, aligned to
		// its top-right corner.
		addView(relativeLayout);
	}

	public void setCloseBtnVisible(Boolean visible) {
		if (closeBtn != null) {
			if (visible) {
				closeBtn.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's layout space.
				closeBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void destroy() {
		getSettings().setBuiltInZoomControls(true);
		((ViewGroup) parent.getWindow().getDecorView()).removeView(this);
		super.destroy();
	}

	private void createCloseBtn() {
		closeBtn = new ImageView(getContext());
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RWebView.this.parent.runOnUiThread(new Runnable() {
					public void run() {
						RWebView.this.destroy();
					}
				});
			}
		});
		// The drawable is looked up by name in the parent's package at runtime, so a resource
		// named com_peltetra_close must exist there.
		Drawable btnDrawable = getContext()
				.getResources()
				.getDrawable(
						parent.getResources().getIdentifier("com_peltetra_close",
								"drawable", parent.getPackageName()));
		closeBtn.setImageDrawable(btnDrawable);
		// Starts hidden until a caller uses setCloseBtnVisible.
		closeBtn.setVisibility(View.INVISIBLE);
	}

	private void dealWithLocation(String[] command) {
		// Every callback URL needs at least one part after "rcallback", or this index is out of
		// bounds.
		String cmd = command[1];

		if (cmd.equals("facebookapprequest")) {
			JSONObject data = new JSONObject();
			try {
				// Expects uids at index 2 and a URL-encoded message at index 3; for example
				// "rcallback:facebookapprequest:111:Come%20play" gives uids "111" and message
				// "Come play".
				String uids = command[2];
				String message = URLDecoder.decode(command[3]);

				data.putOpt("uids", uids);
				data.putOpt("message", message);

				GameRequestDialog requestDialog = new GameRequestDialog(parent);
				// Registered on the shared CallbackManager, so the result arrives through
				// OasgamesWrapper's onActivityResult forwarding.
				requestDialog.registerCallback(OasgamesWrapper.getInstance().getFBcallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						List<String> list = result.getRequestRecipients();
						Log.d(LOG_TAG, list.toString());
						// On success it sends {"code":0,"data":{"result":"0","uid":[recipients]}}
						// to the social adapter with code 24.
						JSONArray uidArr = new JSONArray();
						for (String str : list) {
							uidArr.put(str);
						}
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.putOpt("code", 0);
							JSONObject data = new JSONObject();
							data.putOpt("result", "0");
							data.putOpt("uid", uidArr);
							jsonObj.putOpt("data", data);

							SocialWrapper.onSocialResult(OasgamesWrapper.getInstance().getSocialAdapter(), 24, jsonObj.toString());
						} catch (JSONException e) {
							Log.d(LOG_TAG, e.getMessage());
						}
					}

					@Override
					public void onCancel() {
						Log.d(LOG_TAG, "onCancel");
					}

					@Override
					public void onError(FacebookException error) {
						Log.d(LOG_TAG, "" + error.getMessage());
					}
				});
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(message)
						.setTo(uids)
						.build();
				requestDialog.show(content);
				// The WebView closes as soon as the dialog is shown; the dialog's callback does
				// not depend on this view.
				destroy();
			} catch (JSONException e) {
				Log.d(LOG_TAG, e.getMessage());
			}
		} else if (cmd.equals("facebookhomepage")) {
			// Opens the decoded URL with ACTION_VIEW in whichever app handles it; the WebView
			// stays open.
			String url = URLDecoder.decode(command[2]);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			parent.startActivity(intent);
		} else if (cmd.equals("facebookshare")) {
			JSONObject json = new JSONObject();
			json.optString("name", "");
			json.optString("caption", "");
			json.optString("description", "");
			json.optString("link", "");
			json.optString("picture", "");
			OASISPlatform.shareByFacebook(parent, "", "", "", "", "");
			// Set after the share starts; OasgamesWrapper sends this value with code 23 when the
			// share reports success.
			OasgamesWrapper.getInstance().setShareCallbackMsg("1");

		} else if (cmd.equals("getinvitereward")) {

		} else if (cmd.equals("closewebview")) {
			// Lets the page close itself without using the bridge.
			destroy();
		}
	}
}
