package app.inflate;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * String hot-swap: strings downloaded from the server (ResourceStringsLoader) are kept per
 * language and served, by resource entry name, in place of the packaged ones. Contexts wrapped by
 * wrapContext return them from getResources().getString/getText, and their LayoutInflater runs the
 * registered hooks (TextAttrInflater, ToolbarInflater) so "@string" text, hint and title set in
 * XML are resolved again through those Resources.
 */
public final class ResourceInflater {

    private static final Map<String, Map<String, String>> strings = new HashMap<>();
    private static final InflateHookRegistry hooks = new InflateHookRegistry();
    private static InflateOptions options = new InflateOptions.Builder().build();

    static {
        hooks.addHook(new TextAttrInflater());
        hooks.addHook(new ToolbarInflater());
    }

    private ResourceInflater() {
    }

    /** Sets the options; the loaded strings are kept. */
    public static void loadStrings(Context context, InflateOptions inflateOptions) {
        if (inflateOptions != null) {
            options = inflateOptions;
        }
    }

    /** Adds (or replaces) the strings of one language, keyed by resource entry name. */
    public static synchronized void loadStrings(String language, Map<String, String> values) {
        if (language == null || values == null) {
            return;
        }
        Map<String, String> current = strings.get(language);
        if (current == null) {
            current = new HashMap<>();
            strings.put(language, current);
        }
        current.putAll(values);
    }

    public static InflateOptions getOptions() {
        return options;
    }

    static synchronized String getString(String key) {
        Map<String, String> current = strings.get(Locale.getDefault().getLanguage());
        return current == null ? null : current.get(key);
    }

    static synchronized boolean hasStrings() {
        return strings.containsKey(Locale.getDefault().getLanguage());
    }

    public static ContextWrapper wrapContext(@NonNull Context base) {
        return base instanceof InflateContextWrapper ? (ContextWrapper) base : new InflateContextWrapper(base);
    }

    private static final class InflateContextWrapper extends ContextWrapper {
        private Resources resources;
        private LayoutInflater inflater;

        InflateContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // Until strings are loaded for the current language there is nothing to swap.
                if (!hasStrings()) {
                    return base;
                }
                try {
                    resources = new SwapResources(base);
                } catch (RuntimeException e) {
                    resources = base;
                }
            }
            return resources;
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                if (inflater == null) {
                    inflater = new HookLayoutInflater(LayoutInflater.from(getBaseContext()), this);
                }
                return inflater;
            }
            return super.getSystemService(name);
        }
    }

    @SuppressWarnings("deprecation")
    private static final class SwapResources extends Resources {
        SwapResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @NonNull
        @Override
        public CharSequence getText(int id) throws NotFoundException {
            String value = lookup(id);
            return value != null ? value : super.getText(id);
        }

        @Override
        public CharSequence getText(int id, CharSequence def) {
            String value = lookup(id);
            return value != null ? value : super.getText(id, def);
        }

        @NonNull
        @Override
        public String getString(int id) throws NotFoundException {
            return getText(id).toString();
        }

        private String lookup(int id) {
            try {
                return ResourceInflater.getString(getResourceEntryName(id));
            } catch (NotFoundException e) {
                return null;
            }
        }
    }

    /** Runs the hooks on views created by the framework fallback and by any factory set later. */
    private static final class HookLayoutInflater extends LayoutInflater {
        private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        HookLayoutInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new HookLayoutInflater(this, newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            View view = null;
            for (String prefix : PREFIXES) {
                try {
                    view = createView(name, prefix, attrs);
                    if (view != null) {
                        break;
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (view == null) {
                view = super.onCreateView(name, attrs);
            }
            return hooks.inflate(view, attrs);
        }

        @Override
        public void setFactory(Factory factory) {
            super.setFactory(factory instanceof HookFactory ? factory : new HookFactory(factory));
        }

        @Override
        public void setFactory2(Factory2 factory) {
            super.setFactory2(factory instanceof HookFactory ? factory : new HookFactory(factory));
        }
    }

    private static final class HookFactory implements LayoutInflater.Factory2 {
        private final LayoutInflater.Factory factory;

        HookFactory(LayoutInflater.Factory factory) {
            this.factory = factory;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = factory instanceof LayoutInflater.Factory2
                    ? ((LayoutInflater.Factory2) factory).onCreateView(parent, name, context, attrs)
                    : factory.onCreateView(name, context, attrs);
            return hooks.inflate(view, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return hooks.inflate(factory.onCreateView(name, context, attrs), attrs);
        }
    }
}
