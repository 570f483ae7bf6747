/*
 * Clickable text span that opens the article screen for the category named by its stored text, and
 * draws that text without an underline.
 */
package com.veltevan.qutouba.qt.content;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.veltevan.qutouba.qt.activity.ArticleActivity;

public class ArticleLinkSpan extends ClickableSpan {

    private String url;

    public ArticleLinkSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The text is passed through CategoryHelper.normalizeName first, so an alias opens its
        // mapped category.
        ArticleActivity.start(widget.getContext(), CategoryHelper.normalizeName(url));
    }

    //去掉下划线
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Super applies the link colour and underline, so the underline has to be cleared after
        // it.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
