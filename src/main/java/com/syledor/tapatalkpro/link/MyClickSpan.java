/*
 * Renders its text as an underlined link, in linkColor when that is nonzero. On a tap, it resolves
 * the URL into a LinkInfo in the background and then opens it.
 */
package com.syledor.tapatalkpro.link;

import android.app.ProgressDialog;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import app.common.topic.TopicPreviewLoader;
import app.platform.ui.view.link.handler.LinkOpener;
import app.common.lib.util.ListUtils;
import app.shared.base.helper.ProgressHelper;
import app.shared.base.model.LinkInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyClickSpan extends URLSpan {
    public BaseActivity activity;
    public String  text;
    public int     linkColor;
    public String url;
    /**
     * The URL goes to the parent and is also kept in its own field. text is the visible link text,
     * which later passes through ListUtils.normalize before loading.
     */
    public MyClickSpan(String url, BaseActivity baseActivity, String text, int linkColor) {
        super(url);
        activity = baseActivity;
        this.text = text;
        this.linkColor = linkColor;
        this.url = url;
    }


    /**
     * URLSpan's default launch of the URL is not called. A cancelable spinner appears first.
     * Loading runs on the IO scheduler, results come back on the main thread, and the subscription
     * is bound to the activity's lifecycle. Each LinkInfo received is opened by LinkOpener. The
     * dialog closes on completion or on error, and errors are not otherwise reported.
     */
    @Override
    public void onClick(final View widget) {
        final ProgressDialog dialog = ProgressHelper.createDialog(activity, activity.getResources().getString(R.string.loading), ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.show();
        TopicPreviewLoader.load(activity,url, ListUtils.normalize(text)).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(activity.bindToLifecycle()).subscribe(new Subscriber<LinkInfo>() {
            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onNext(LinkInfo linkInfo) {
                LinkOpener.open(activity, linkInfo);
            }
        });
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Zero keeps the colour the parent applied. Underlining is set in every case.
        if (linkColor != 0)
            ds.setColor(linkColor);
        ds.setUnderlineText(true);
    }
}
