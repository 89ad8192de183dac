/*
 * Shows a fixed-size dialog for one ingredient: a WebView with an image search for its name, plus
 * an image and description fetched in the background. onCreate sizes the window, loads the search
 * page, then calls init, which wires the done button and starts WikiAsyn. onStop cancels that
 * task. When the task succeeds, AQuery loads the wiki image, and its callback fills in the
 * description and hides the progress bar.
 */
package com.app.tastetycoons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.app.tastetycoons.model.Wiki;
import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.service.RecipeReelFactory;
import com.app.tastetycoons.service.RecipeReelService;
import com.app.tastetycoons.utils.RecipeReelException;
import com.app.tastetycoons.utils.RecipeReelHttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IngredientsWikiDialog extends Dialog {

    private String ingredientsName;
    private Context context;
    private WikiAsyn wikiAsyn;

    public IngredientsWikiDialog(Context context, String ingredientsName) {
        super(context);
        this.context = context;
        this.ingredientsName = ingredientsName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below; calling it after content is set
        // throws an AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = context.getResources().getDimensionPixelSize(R.dimen.wiki_dialog_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.wiki_dialog_height);
        getWindow().setLayout(width, height);
        setContentView(R.layout.dialog_ingredients_wiki);
        StringBuffer url = new StringBuffer("https://www.google.com.ua/search?safe=on&site=imghp&tbm=isch&q=");
        try {
            // The name is form-encoded, so "olive oil" becomes "olive+oil". If encoding throws,
            // the URL ends at "q=" and the search runs with an empty query.
            url.append(URLEncoder.encode(ingredientsName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        WebView webView = (WebView) findViewById(R.id.webview_ingredients);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url.toString());
        init();
    }

    private void init() {
        findViewById(R.id.btn_wiki_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.txt_wiki_title)).setText(context.getString(R.string.txt_wiki_title));
        wikiAsyn = new WikiAsyn();
        wikiAsyn.execute(ingredientsName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) may interrupt the background thread. A cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so no dialog views are touched after the dialog stops.
        if (wikiAsyn != null && !wikiAsyn.isCancelled())
            wikiAsyn.cancel(true);
    }

    private class WikiAsyn extends AsyncTask<String, Void, RecipeReelHttpResponse<Wiki>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RecipeReelHttpResponse doInBackground(String... args) {
            // Stays null when the service throws, and onPostExecute treats null as failure.
            RecipeReelHttpResponse<Wiki> httpResponse = null;
            try {
                RecipeReelService service = RecipeReelFactory.getRecipeReelService(context);
                httpResponse = service.fetchIngredientsWiki(context, args[0]);
            } catch (RecipeReelException e) {
                e.printStackTrace();
            }
            return httpResponse;
        }

        @Override
        protected void onPostExecute(RecipeReelHttpResponse<Wiki> result) {
            super.onPostExecute(result);
            // On failure or a null result nothing is updated, so the progress bar stays visible
            // and the description stays empty.
            if (result != null && result.isSuccess()) {
                final Wiki wiki = result.getResult();
                final ImageView imageView = (ImageView) findViewById(R.id.img_wiki_item);
                AQuery aq = new AQuery(context);
                // The arguments are AQuery's memCache and fileCache flags (both on), target width
                // 0 and fallback resource 0. The description and progress bar are updated only in
                // the callback, after the image request finishes.
                aq.id(imageView).image(wiki.imageUrl, true, true, 0, 0, new BitmapAjaxCallback() {
                    @Override
                    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        imageView.setImageBitmap(bm);
                        ((TextView) findViewById(R.id.txt_dialog_wiki_description)).setText(wiki.description);
                        findViewById(R.id.progressbar_wiki).setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
