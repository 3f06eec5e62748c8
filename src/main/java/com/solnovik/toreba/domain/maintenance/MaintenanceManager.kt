/*
 * Derives the mask shown over the screen from the maintenance state, whether the user is playing,
 * and, during play, the crane state, and publishes it through maskType. updateMaintenanceMaskType
 * does the mapping and records the play flag it was given. Two collectors started in init run the
 * same mapping again whenever the maintenance or crane state changes. They do this only after that
 * method has been called once, because they reuse the stored play flag.
 */
package com.solnovik.toreba.domain.maintenance

import app.util.DebugLog
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import com.solnovik.toreba.data.service_state.MaintenanceType
import com.solnovik.toreba.data.service_state.ServiceStateDataSource
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import storage.PreferenceStorage

/**
 * 整備状態を管理するManager
 * @property preferenceStorage オーバーライド設定のPreferenceStorage
 * @property serviceStateDataSource サービス状態のDataSource
 * @property overrideEnabled オーバーライド設定が有効かどうか
 */
class MaintenanceManager(
    private val preferenceStorage: PreferenceStorage,
    private val serviceStateDataSource: ServiceStateDataSource,
    private val craneStateDataSource: CraneStateDataSource,
    private val overrideEnabled: Boolean,
    coroutineScope: CoroutineScope
) {

    /**
     * Starts as Maintenance and keeps that value until updateMaintenanceMaskType runs for the
     * first time.
     */
    private val mutableMaskType = MutableStateFlow(MaintenanceMaskType.Maintenance)

    /**
     * マスク種別のFlow
     */
    val maskType: StateFlow<MaintenanceMaskType> = mutableMaskType.asStateFlow()

    /**
     * プレイ中かどうかのフラグ
     * 一度も更新されていなければnull
     */
    private var playing: Boolean? = null

    /**
     * Both collectors run on the given scope with Dispatchers.Main added. While playing is still
     * null, each emission is ignored, so the mask stays at its last value.
     */
    init {
        serviceStateDataSource.maintenanceFlow
            .onEach {
                playing?.let { playing ->
                    updateMaintenanceMaskType(playing)
                }
            }
            .launchIn(coroutineScope + Dispatchers.Main)

        // A null crane state does not trigger an update, but a later update still reads null from
        // craneStateFlow and treats it like InitPosition.
        craneStateDataSource.craneStateFlow.onEach { state ->
            state ?: return@onEach
            playing?.let { playing ->
                updateMaintenanceMaskType(playing)
            }
        }.launchIn(coroutineScope + Dispatchers.Main)
    }

    /**
     * 端末の状態に応じてmaskTypeを更新する
     */
    suspend fun updateMaintenanceMaskType(isPlaying: Boolean) {
        // Stored first so that later emissions from either collector reuse this play state.
        playing = isPlaying

        // first() takes the current maintenance value rather than waiting for a change.
        val maintenanceType = serviceStateDataSource.maintenanceFlow.first()
        DebugLog.logVerbose("isPlay:$isPlaying, maintenanceType:$maintenanceType")

        // This branch applies when override is allowed by the constructor but switched off in
        // preferences. Every non-Normality state collapses to MaintenanceBar, whether or not the
        // user is playing.
        if (overrideEnabled && !preferenceStorage.isOverrideEnabled()) {
            mutableMaskType.value = when (maintenanceType) {
                MaintenanceType.Normality -> MaintenanceMaskType.Normality
                else -> MaintenanceMaskType.MaintenanceBar
            }
        } else {
            // When the user is not playing, the crane state is not read. Both replenishing types
            // map to the single Replenishing mask.
            if (!isPlaying) {
                mutableMaskType.value = when (maintenanceType) {
                    MaintenanceType.Normality -> MaintenanceMaskType.Normality
                    MaintenanceType.Maintenance -> MaintenanceMaskType.Maintenance
                    MaintenanceType.Replenishing1, MaintenanceType.Replenishing2 -> MaintenanceMaskType.Replenishing
                    MaintenanceType.Loading -> MaintenanceMaskType.Loading
                }
                return
            }

            // プレイ中はクレーンの状態も考慮する
            val craneState = craneStateDataSource.craneStateFlow.first()

            // During play, a Maintenance or Replenishing mask is shown only when the crane is at
            // InitPosition or its state is null. For example, Replenishing1 with the crane
            // elsewhere yields Normality.
            mutableMaskType.value = when (maintenanceType) {
                MaintenanceType.Normality -> MaintenanceMaskType.Normality
                MaintenanceType.Maintenance -> if (craneState == CraneState.InitPosition || craneState == null) {
                    // 再戦可能状態のみ表示
                    MaintenanceMaskType.Maintenance
                } else {
                    MaintenanceMaskType.Normality
                }

                MaintenanceType.Replenishing1, MaintenanceType.Replenishing2 -> if (craneState == CraneState.InitPosition || craneState == null) {
                    // 再戦可能状態のみ表示
                    MaintenanceMaskType.Replenishing
                } else {
                    MaintenanceMaskType.Normality
                }

                // Loading is shown whatever the crane state is.
                MaintenanceType.Loading -> MaintenanceMaskType.Loading
            }
        }
    }

}
