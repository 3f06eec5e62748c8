/*
 * Gathers the injectors for the game, play menu, spectate menu and video fragments, Hilt's
 * fragment component and its fragment view-model entry point into one abstract type. A single
 * component type therefore carries the inject method of each of those four injectors.
 */
package com.solnovik.toreba;

import com.solnovik.toreba.ui.game.GameFragmentInjector;
import com.solnovik.toreba.ui.game.play_menu.PlayMenuFragmentInjector;
import com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuFragmentInjector;
import com.solnovik.toreba.ui.game.video.VideoFragmentInjector;

public abstract class TorebaBaseMixin implements GameFragmentInjector, PlayMenuFragmentInjector,
        SpectateMenuFragmentInjector, VideoFragmentInjector, dagger.hilt.android.components.FragmentComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
