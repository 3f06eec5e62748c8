/*
 * Detects which configured package names are installed by asking the package manager about each
 * one. A package that is found adds its name to detectionList. A missing one throws
 * NameNotFoundException and is skipped, and its text overwrites the shared message holder, so
 * after the loop the message holds the text of the last missing package. useCase.detectionCode
 * then turns the list into the code, which is stored in the shared holder and returned with the
 * message and list.
 */
package com.solnovik.toreba.domain.device

import android.content.pm.PackageManager
import android.os.Build
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionConfigData
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionResultData.ResultData
import kotlin.jvm.internal.Ref

internal class CheckInstalledPackageTask(
    private val data: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
    private val code: Ref.IntRef,
    private val detectionList: MutableList<String>,
    private val message: Ref.ObjectRef<String>,
    private val useCase: AbuseDetectionUseCase
) {
    operator fun invoke(): ResultData {
        for (configPackage in data.checkList) {
            // Android 13 (TIRAMISU) and later take the PackageInfoFlags overload, while older
            // versions use the int-flag form.
            val packageName: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    val info = useCase.packageManager.getPackageInfo(
                        configPackage,
                        PackageManager.PackageInfoFlags.of(0)
                    )
                    info.packageName
                } catch (e: PackageManager.NameNotFoundException) {
                    message.element = e.toString()
                    null
                }
            } else {
                try {
                    @Suppress("DEPRECATION")
                    val packageInfo = useCase.packageManager.getPackageInfo(configPackage, 0)
                    packageInfo.packageName
                } catch (e: PackageManager.NameNotFoundException) {
                    message.element = e.toString()
                    null
                }
            }
            packageName ?: continue

            detectionList.add(packageName)
        }
        code.element = useCase.detectionCode(detectionList)
        return ResultData(code.element, message.element, detectionList)
    }
}
