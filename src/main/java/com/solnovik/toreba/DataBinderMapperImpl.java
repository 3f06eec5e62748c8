/*
 * Maps inflated layouts to their data binding classes for the data binding runtime. A layout
 * resource ID is first turned into a small local code through layoutIds. getDataBinder then reads
 * the root view's tag, which names the resource folder variant the view came from, and builds the
 * binding class for that exact variant. getLayoutId goes the other way, from a tag string back to
 * the layout resource ID. collectDependencies adds the library's base adapter mapper so that its
 * layouts are handled as well. The lookup table is static and is filled once when the class loads.
 */
package com.solnovik.toreba;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AccountInputBinding2;
import app.databinding.AccountInputFragmentBinding;
import app.databinding.AccountInputFragmentBinding2;
import app.databinding.AccountSelectBinding;
import app.databinding.AccountSelectRelativeBinding;
import app.databinding.ErrorDialogBinding;
import app.databinding.ErrorDialogBinding2;
import app.databinding.EventDialogBindingImpl;
import app.databinding.GameBindingImplA;
import app.databinding.GameBindingImplB;
import app.databinding.GameBindingImplC;
import app.databinding.GameBindingImplD;
import app.databinding.GameControlsBinding;
import app.databinding.GameInfoBinding;
import app.databinding.GameMachineBoostBinding;
import app.databinding.GameMachineBoostBinding2;
import app.databinding.GamePurchaseBinding;
import app.databinding.GameScreenBinding;
import app.databinding.GameStatusBinding;
import app.databinding.GameWebViewBinding;
import app.databinding.MachineBoostBindingImpl;
import app.databinding.PlayMenuBinding2;
import app.databinding.PlayMenuBinding3;
import app.databinding.PlayMenuBinding4;
import app.databinding.PlayMenuBindingImpl;
import app.databinding.PrizeDetailBinding;
import app.databinding.PrizeDetailScrollBinding;
import app.databinding.PrizeDetailScrollBinding2;
import app.databinding.PrizePreviewBindingImpl;
import app.databinding.ProgressGifBinding;
import app.databinding.RelativeAccountSelectBinding;
import app.databinding.SettingsBindingImplA;
import app.databinding.SettingsBindingImplB;
import app.databinding.VideoOverlayBindingImpl;
import app.databinding.WebBindingImpl;
import app.databinding.WebViewCloseBinding;
import app.databinding.WebViewCloseBinding2;
import app.databinding.WebViewDialogBinding;
import app.databinding.WebViewHolderBinding;
import app.databinding.WebViewLayoutBinding;

import com.solnovik.toreba.android.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes for the supported layouts start at 1 because SparseIntArray.get returns 0 for a
   * key it does not hold, so 0 can only mean the layout is not handled here.
   */
  private static final int LAYOUT_ACCOUNTINPUT = 1;

  private static final int LAYOUT_ACCOUNTSELECT = 2;

  private static final int LAYOUT_CRANENOTIFICATION = 3;

  private static final int LAYOUT_EVENTDIALOG = 4;

  private static final int LAYOUT_GAME = 5;

  private static final int LAYOUT_PLAYMENU = 6;

  private static final int LAYOUT_PRIZEDETAIL = 7;

  private static final int LAYOUT_PRIZEPREVIEW = 8;

  private static final int LAYOUT_PROGRESSDIALOG = 9;

  private static final int LAYOUT_SPECTATEMENU = 10;

  private static final int LAYOUT_TBSETTINGS = 11;

  private static final int LAYOUT_TBTITLE = 12;

  private static final int LAYOUT_VIDEOOVERLAY = 13;

  private static final int LAYOUT_WEB = 14;

  private static final int LAYOUT_WEBVIEW = 15;

  private static final int LAYOUT_WONPRIZE = 16;

  /**
   * The codes run from 1 to 17 with no gaps and no repeats, one per layout, and each matches
   * exactly one case in getDataBinder.
   */
  private static final int LAYOUT_TBPRIZEDETAIL = 17;

  /**
   * Keyed by layout resource ID and valued by the local code above; the constructor argument is
   * only the starting capacity, and the array grows as the 17 entries are added.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(16);

  static {
    // Every layout listed in getLayoutId is registered here, so a resource ID returned there also
    // resolves to a code in getDataBinder.
    layoutIds.put(R.layout.account_input, LAYOUT_ACCOUNTINPUT);
    layoutIds.put(R.layout.account_select, LAYOUT_ACCOUNTSELECT);
    layoutIds.put(R.layout.crane_notification, LAYOUT_CRANENOTIFICATION);
    layoutIds.put(R.layout.event_dialog, LAYOUT_EVENTDIALOG);
    layoutIds.put(R.layout.game, LAYOUT_GAME);
    layoutIds.put(R.layout.play_menu, LAYOUT_PLAYMENU);
    layoutIds.put(R.layout.prize_detail, LAYOUT_PRIZEDETAIL);
    layoutIds.put(R.layout.prize_preview, LAYOUT_PRIZEPREVIEW);
    layoutIds.put(R.layout.progress_dialog, LAYOUT_PROGRESSDIALOG);
    layoutIds.put(R.layout.spectate_menu, LAYOUT_SPECTATEMENU);
    layoutIds.put(R.layout.tb_settings, LAYOUT_TBSETTINGS);
    layoutIds.put(R.layout.tb_title, LAYOUT_TBTITLE);
    layoutIds.put(R.layout.video_overlay, LAYOUT_VIDEOOVERLAY);
    layoutIds.put(R.layout.web, LAYOUT_WEB);
    layoutIds.put(R.layout.webview, LAYOUT_WEBVIEW);
    layoutIds.put(R.layout.won_prize, LAYOUT_WONPRIZE);
    layoutIds.put(R.layout.tb_prize_detail, LAYOUT_TBPRIZEDETAIL);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The runtime also consults the mappers returned here, so layouts from the data binding base
    // adapters library are resolved by that library's mapper rather than this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout ID missing from layoutIds yields 0, which skips the switch and makes the method
    // return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The inflated layouts carry a tag naming their folder and file, such as layout-land/game_0;
      // without it the variant cannot be told apart, so a missing tag fails at once.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Within each case the tag is compared for exact equality, so the order of the checks does
      // not change the result; a tag from an unknown variant ends in an IllegalArgumentException
      // that names the tag.
      switch(localizedLayoutId) {
        // account_input has three variants: default, landscape, and landscape at smallest width
        // 600dp, each with its own binding class.
        case  LAYOUT_ACCOUNTINPUT: {
          if ("layout-land/account_input_0".equals(tag)) {
            return new AccountInputFragmentBinding2(bindingComponent, view);
          }
          if ("layout/account_input_0".equals(tag)) {
            return new AccountInputFragmentBinding(bindingComponent, view);
          }
          if ("layout-sw600dp-land/account_input_0".equals(tag)) {
            return new AccountInputBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_input is invalid. Received: " + tag);
        }
        // account_select uses the same three folder variants as account_input, each mapped to a
        // separate binding class.
        case  LAYOUT_ACCOUNTSELECT: {
          if ("layout-land/account_select_0".equals(tag)) {
            return new RelativeAccountSelectBinding(bindingComponent, view);
          }
          if ("layout-sw600dp-land/account_select_0".equals(tag)) {
            return new AccountSelectRelativeBinding(bindingComponent, view);
          }
          if ("layout/account_select_0".equals(tag)) {
            return new AccountSelectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for account_select is invalid. Received: " + tag);
        }
        // crane_notification exists only in the default and sw600dp folders, so a landscape tag is
        // rejected here.
        case  LAYOUT_CRANENOTIFICATION: {
          if ("layout-sw600dp/crane_notification_0".equals(tag)) {
            return new GameInfoBinding(bindingComponent, view);
          }
          if ("layout/crane_notification_0".equals(tag)) {
            return new GameStatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for crane_notification is invalid. Received: " + tag);
        }
        // event_dialog has a default and an sw600dp variant.
        case  LAYOUT_EVENTDIALOG: {
          if ("layout/event_dialog_0".equals(tag)) {
            return new ErrorDialogBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/event_dialog_0".equals(tag)) {
            return new ErrorDialogBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for event_dialog is invalid. Received: " + tag);
        }
        // game has four variants, covering default, landscape, sw600dp and sw600dp landscape; for
        // example, the tag layout-sw600dp-land/game_0 builds GameBindingImplD.
        case  LAYOUT_GAME: {
          if ("layout-land/game_0".equals(tag)) {
            return new GameBindingImplB(bindingComponent, view);
          }
          if ("layout-sw600dp-land/game_0".equals(tag)) {
            return new GameBindingImplD(bindingComponent, view);
          }
          if ("layout/game_0".equals(tag)) {
            return new GameBindingImplA(bindingComponent, view);
          }
          if ("layout-sw600dp/game_0".equals(tag)) {
            return new GameBindingImplC(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for game is invalid. Received: " + tag);
        }
        // play_menu also has all four variants; the tag decides the class, and any other folder
        // name for this layout throws.
        case  LAYOUT_PLAYMENU: {
          if ("layout-sw600dp/play_menu_0".equals(tag)) {
            return new PlayMenuBinding3(bindingComponent, view);
          }
          if ("layout-land/play_menu_0".equals(tag)) {
            return new PlayMenuBinding2(bindingComponent, view);
          }
          if ("layout-sw600dp-land/play_menu_0".equals(tag)) {
            return new PlayMenuBinding4(bindingComponent, view);
          }
          if ("layout/play_menu_0".equals(tag)) {
            return new PlayMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for play_menu is invalid. Received: " + tag);
        }
        // prize_detail has only default and landscape variants.
        case  LAYOUT_PRIZEDETAIL: {
          if ("layout/prize_detail_0".equals(tag)) {
            return new PrizeDetailScrollBinding(bindingComponent, view);
          }
          if ("layout-land/prize_detail_0".equals(tag)) {
            return new PrizeDetailScrollBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for prize_detail is invalid. Received: " + tag);
        }
        // prize_preview maps each of its four folder variants to its own binding class.
        case  LAYOUT_PRIZEPREVIEW: {
          if ("layout-sw600dp-land/prize_preview_0".equals(tag)) {
            return new WebViewDialogBinding(bindingComponent, view);
          }
          if ("layout/prize_preview_0".equals(tag)) {
            return new PrizePreviewBindingImpl(bindingComponent, view);
          }
          if ("layout-land/prize_preview_0".equals(tag)) {
            return new GameWebViewBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/prize_preview_0".equals(tag)) {
            return new WebViewHolderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for prize_preview is invalid. Received: " + tag);
        }
        // Single-variant layouts such as progress_dialog accept only the plain layout folder tag.
        case  LAYOUT_PROGRESSDIALOG: {
          if ("layout/progress_dialog_0".equals(tag)) {
            return new ProgressGifBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for progress_dialog is invalid. Received: " + tag);
        }
        // spectate_menu covers the same four variants as game, each with its own class.
        case  LAYOUT_SPECTATEMENU: {
          if ("layout-sw600dp-land/spectate_menu_0".equals(tag)) {
            return new GameScreenBinding(bindingComponent, view);
          }
          if ("layout/spectate_menu_0".equals(tag)) {
            return new GameControlsBinding(bindingComponent, view);
          }
          if ("layout-sw600dp/spectate_menu_0".equals(tag)) {
            return new GamePurchaseBinding(bindingComponent, view);
          }
          if ("layout-land/spectate_menu_0".equals(tag)) {
            return new EventDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for spectate_menu is invalid. Received: " + tag);
        }
        // tb_settings has a default and a landscape variant.
        case  LAYOUT_TBSETTINGS: {
          if ("layout/tb_settings_0".equals(tag)) {
            return new SettingsBindingImplA(bindingComponent, view);
          }
          if ("layout-land/tb_settings_0".equals(tag)) {
            return new SettingsBindingImplB(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tb_settings is invalid. Received: " + tag);
        }
        // tb_title has only the default variant.
        case  LAYOUT_TBTITLE: {
          if ("layout/tb_title_0".equals(tag)) {
            return new WebBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tb_title is invalid. Received: " + tag);
        }
        // video_overlay has all four variants; layout-sw600dp-land/video_overlay_0 builds
        // MachineBoostBindingImpl.
        case  LAYOUT_VIDEOOVERLAY: {
          if ("layout-sw600dp-land/video_overlay_0".equals(tag)) {
            return new MachineBoostBindingImpl(bindingComponent, view);
          }
          if ("layout/video_overlay_0".equals(tag)) {
            return new VideoOverlayBindingImpl(bindingComponent, view);
          }
          if ("layout-sw600dp/video_overlay_0".equals(tag)) {
            return new GameMachineBoostBinding2(bindingComponent, view);
          }
          if ("layout-land/video_overlay_0".equals(tag)) {
            return new GameMachineBoostBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_overlay is invalid. Received: " + tag);
        }
        // web has default and landscape variants.
        case  LAYOUT_WEB: {
          if ("layout-land/web_0".equals(tag)) {
            return new WebViewCloseBinding2(bindingComponent, view);
          }
          if ("layout/web_0".equals(tag)) {
            return new WebViewCloseBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEW: {
          if ("layout/webview_0".equals(tag)) {
            return new WebViewLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for webview is invalid. Received: " + tag);
        }
        case  LAYOUT_WONPRIZE: {
          if ("layout/won_prize_0".equals(tag)) {
            return new PrizeDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for won_prize is invalid. Received: " + tag);
        }
        // The one binding class taken from the app's own databinding package, built for the
        // default tb_prize_detail folder only.
        case  LAYOUT_TBPRIZEDETAIL: {
          if ("layout/tb_prize_detail_0".equals(tag)) {
            return new com.solnovik.toreba.databinding.TBPrizeDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tb_prize_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout ID is not in layoutIds; every handled layout either returns a
    // binding or throws inside its case.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Handles layouts inflated into several root views; a null or empty array gives null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked, and a missing tag still throws; no case here
      // builds a binding, so after the check the method returns null for every layout ID.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The reverse of the tag check in getDataBinder: every folder variant of a layout names the
    // same layout ID, so "layout-land/game_0" and "layout/game_0" both give R.layout.game.
    if (tag == null || !tag.startsWith("layout") || !tag.endsWith("_0")) {
      return 0;
    }
    // The name is cut from just after the first slash to just before the trailing _0. With no
    // slash, indexOf gives -1 and the cut starts at 0, so layout_0 becomes layout, which matches
    // no case. Because the tag ends in _0, the slash can be at most three characters from the end,
    // so the cut never starts past its end.
    switch (tag.substring(tag.indexOf('/') + 1, tag.length() - 2)) {
      case "account_input": return R.layout.account_input;
      case "account_select": return R.layout.account_select;
      case "crane_notification": return R.layout.crane_notification;
      case "event_dialog": return R.layout.event_dialog;
      case "game": return R.layout.game;
      case "play_menu": return R.layout.play_menu;
      case "prize_detail": return R.layout.prize_detail;
      case "prize_preview": return R.layout.prize_preview;
      case "progress_dialog": return R.layout.progress_dialog;
      case "spectate_menu": return R.layout.spectate_menu;
      case "tb_settings": return R.layout.tb_settings;
      case "tb_title": return R.layout.tb_title;
      case "video_overlay": return R.layout.video_overlay;
      case "web": return R.layout.web;
      case "webview": return R.layout.webview;
      case "won_prize": return R.layout.won_prize;
      case "tb_prize_detail": return R.layout.tb_prize_detail;
    }
    // Tags that pass the prefix and suffix checks but name no listed layout, such as
    // layout/other_0, also give 0.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only the "_all" ID has a name; the variable IDs the bindings use are plain numbers.
    return localId == 0 ? "_all" : null;
  }
}
