/*
 * Plain view binding for the tutorial layout. It inflates R.layout.tb_tutorial and requires a
 * WebView with ID webview under a RelativeLayout root. inflate builds the view and hands it to
 * bind, which finds the WebView and wraps the root and the WebView together, or throws an
 * exception naming the missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solnovik.toreba.android.R;

public final class TutorialBinding {
    private final RelativeLayout rootView;

    public final WebView webview;

    private TutorialBinding(RelativeLayout rootView,
            RelativeLayout rootLayout, WebView webview) {
        this.rootView = rootView;
        this.webview = webview;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static TutorialBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching it.
        return inflate(inflater, null, false);
    }

    public static TutorialBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view afterwards, so bind always receives
        // the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.tb_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TutorialBinding bind(View rootView) {
        // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout rootLayout = (RelativeLayout) rootView;

        int id;
        // The labelled block lets a failed lookup break out to the shared error path, while a
        // successful lookup returns from inside it.
        missingId: {
            id = R.id.webview;
            WebView webview = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }

            return new TutorialBinding((RelativeLayout) rootView, rootLayout, webview);
        }
        // Turns the numeric ID into its resource name so the exception message names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
