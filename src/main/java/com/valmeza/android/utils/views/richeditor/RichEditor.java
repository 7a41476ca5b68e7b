package com.valmeza.android.utils.views.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * HTML editor on a WebView: one contentEditable body that the formatting actions (EditorActionView)
 * drive through document.execCommand. The page reports its content and the formats active at the
 * caret back through a JavaScript bridge, so getHtml() returns what the user typed.
 */
public class RichEditor extends WebView {

    /** Formats the page can report as active at the caret. */
    public enum Type {
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, JUSTUFYLEFT, JUSTIFYCENTER, JUSTIFYRIGHT,
        UNORDEREDLIST, ORDEREDLIST
    }

    public interface OnInitialLoadListener {
        void onAfterInitialLoad(boolean isReady);
    }

    public interface DecorationChangeListener {
        void onDecorationChange(String text, List<Type> types);
    }

    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width, initial-scale=1'>"
            + "<style>html,body{margin:0;padding:0;}#editor{min-height:100%;outline:0;overflow-y:auto;}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}</style></head>"
            + "<body><div id='editor' contenteditable='true'></div><script>"
            + "var ed=document.getElementById('editor');"
            + "function report(){var t=[];"
            + "[['bold','BOLD'],['italic','ITALIC'],['underline','UNDERLINE'],['strikeThrough','STRIKETHROUGH'],"
            + "['justifyLeft','JUSTUFYLEFT'],['justifyCenter','JUSTIFYCENTER'],['justifyRight','JUSTIFYRIGHT'],"
            + "['insertUnorderedList','UNORDEREDLIST'],['insertOrderedList','ORDEREDLIST']].forEach(function(c){"
            + "try{if(document.queryCommandState(c[0]))t.push(c[1]);}catch(e){}});"
            + "RichEditorBridge.onState(JSON.stringify({html:ed.innerHTML,types:t}));}"
            + "function exec(c){ed.focus();document.execCommand(c,false,null);report();}"
            + "ed.addEventListener('input',report);ed.addEventListener('keyup',report);"
            + "ed.addEventListener('mouseup',report);ed.addEventListener('touchend',report);"
            + "document.addEventListener('selectionchange',report);"
            + "</script></body></html>";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> pendingScripts = new ArrayList<>();
    private String contents = "";
    private boolean isReady;
    private OnInitialLoadListener loadListener;
    private DecorationChangeListener decorationListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isReady = true;
                for (String script : pendingScripts) {
                    view.evaluateJavascript(script, null);
                }
                pendingScripts.clear();
                if (loadListener != null) {
                    loadListener.onAfterInitialLoad(true);
                }
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "UTF-8", null);
    }

    public void setOnInitialLoadListener(OnInitialLoadListener listener) {
        loadListener = listener;
    }

    public void setOnDecorationChangeListener(DecorationChangeListener listener) {
        decorationListener = listener;
    }

    public void setHtml(String html) {
        contents = html == null ? "" : html;
        js("ed.innerHTML=" + JSONObject.quote(contents) + ";report();");
    }

    /** The content as last reported by the page (or as last set). */
    public String getHtml() {
        return contents;
    }

    public void setPlaceholder(String placeholder) {
        js("ed.setAttribute('placeholder'," + JSONObject.quote(placeholder == null ? "" : placeholder) + ");");
    }

    /** Minimum height of the editable area, in pixels of the device (converted to CSS pixels). */
    public void setEditorHeight(int px) {
        float density = getResources().getDisplayMetrics().density;
        js("ed.style.minHeight='" + String.format(Locale.US, "%.0f", px / density) + "px';");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        js(String.format(Locale.US, "document.body.style.padding='%dpx %dpx %dpx %dpx';", top, right, bottom, left));
    }

    public void undo() {
        js("exec('undo');");
    }

    public void redo() {
        js("exec('redo');");
    }

    public void setBold() {
        js("exec('bold');");
    }

    public void setItalic() {
        js("exec('italic');");
    }

    public void setUnderline() {
        js("exec('underline');");
    }

    public void setStrikeThrough() {
        js("exec('strikeThrough');");
    }

    public void setAlignLeft() {
        js("exec('justifyLeft');");
    }

    public void setAlignCenter() {
        js("exec('justifyCenter');");
    }

    public void setAlignRight() {
        js("exec('justifyRight');");
    }

    public void setBullets() {
        js("exec('insertUnorderedList');");
    }

    public void setNumbers() {
        js("exec('insertOrderedList');");
    }

    private void js(String script) {
        // Before the page has loaded, its functions do not exist yet, so the script is queued and
        // run once the page has finished loading.
        if (isReady) {
            evaluateJavascript(script, null);
        } else if (pendingScripts != null) {
            pendingScripts.add(script);
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void onState(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject state = new JSONObject(json);
                        contents = state.optString("html", "");
                        List<Type> types = new ArrayList<>();
                        org.json.JSONArray names = state.optJSONArray("types");
                        for (int i = 0; names != null && i < names.length(); i++) {
                            types.add(Type.valueOf(names.getString(i)));
                        }
                        if (decorationListener != null) {
                            decorationListener.onDecorationChange(contents, types);
                        }
                    } catch (Exception ignored) {
                        // A malformed report changes nothing.
                    }
                }
            });
        }
    }
}
