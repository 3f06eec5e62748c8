/*
 * Builds a TitleViewModel from an application, a debug flag and eight use cases, passing every
 * argument straight to the constructor with no defaults, checks or caching, so each call yields a
 * new instance.
 */
package com.solnovik.toreba.ui.title;

import com.solnovik.toreba.domain.version_check.VersionCheckUseCase;

import android.app.Application;

import com.solnovik.toreba.domain.account.LoginUseCase;
import com.solnovik.toreba.domain.device.AbuseDetectionUseCase;
import com.solnovik.toreba.domain.device.EmulatorDetectionUseCase;
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase;
import com.solnovik.toreba.domain.device.PlayIntegrityNonceUseCase;
import com.solnovik.toreba.domain.device.PlayIntegrityTokenUseCase;
import com.solnovik.toreba.domain.device.RootDetectionUseCase;

public final class TitleViewModelFactory {
  public static TitleViewModel create(
      Application application,
      final boolean debugModeEnabled,
      final VersionCheckUseCase savedStateHandle,
      final GetDeviceDataUseCase getDeviceDataUseCase,
      final AbuseDetectionUseCase abuseDetectionUseCase,
      final EmulatorDetectionUseCase standAloneEmulatorDetectionUseCase,
      final RootDetectionUseCase standAloneRootDetectionUseCase,
      final PlayIntegrityNonceUseCase getPlayIntegrityNonceUseCase,
      final PlayIntegrityTokenUseCase playIntegrityTokenUseCase,
      final LoginUseCase loginUseCase) {
    // The arguments follow the constructor's parameter order; the parameter named savedStateHandle
    // carries the VersionCheckUseCase, and the emulator and root checks are passed as the
    // stand-alone variants named in the parameters.
    return new TitleViewModel(
        application,
        debugModeEnabled,
        savedStateHandle,
        getDeviceDataUseCase,
        abuseDetectionUseCase,
        standAloneEmulatorDetectionUseCase,
        standAloneRootDetectionUseCase,
        getPlayIntegrityNonceUseCase,
        playIntegrityTokenUseCase,
        loginUseCase);
  }
}
