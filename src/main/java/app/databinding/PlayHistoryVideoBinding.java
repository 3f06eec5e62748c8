/*
 * Binds a layout whose root is a RelativeLayout that holds a PlayerView. Both inflate overloads
 * turn the play_history_video layout into views and then pass the root to bind. bind looks up the
 * player child by ID and wraps the root and the player in an immutable holder. A missing player
 * view stops construction with an exception instead of producing a holder with a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solnovik.toreba.android.R;
import com.google.android.exoplayer2.ui.PlayerView;

import androidx.viewbinding.ViewBindings;

public final class PlayHistoryVideoBinding {
  private final RelativeLayout rootView;

  public final PlayerView playerView;

  private PlayHistoryVideoBinding(RelativeLayout rootView,
      RelativeLayout root, PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PlayHistoryVideoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlayHistoryVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The attach argument is always false here, so inflate returns the layout's own root rather
    // than the parent, and bind receives the RelativeLayout. When attachToParent is true, parent
    // must be non-null or addView fails.
    View root = inflater.inflate(R.layout.play_history_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayHistoryVideoBinding bind(View rootView) {
    // Falls through to the error below when the required child view is missing.
    int id;
    missingId: {
      id = R.id.playerView;
      PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new PlayHistoryVideoBinding((RelativeLayout) rootView, (RelativeLayout) rootView,
          playerView);
    }
    // getResourceName converts the numeric ID back into its resource name, so the exception
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
