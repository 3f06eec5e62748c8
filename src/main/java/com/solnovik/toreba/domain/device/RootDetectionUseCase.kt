/*
 * Estimates whether the device is rooted or hooked by adding weighted points from independent
 * checks: build tags, known root-manager packages, su and busybox files in fixed directories,
 * launching su, Xposed files, an Xposed package and Xposed frames on the current stack. Every
 * check runs on each call and logs its outcome through DebugLog. File checks turn any exception
 * into "absent". Package checks turn only NameNotFoundException into "absent".
 */
package com.solnovik.toreba.domain.device

import android.content.pm.PackageManager
import android.os.Build
import app.util.DebugLog
import com.solnovik.toreba.domain.UseCase
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher

class RootDetectionUseCase(
    private val packageManager: PackageManager,
    mainDispatcher: CoroutineDispatcher,
) : UseCase<Unit, Boolean>(mainDispatcher) {

    private fun isPackageInstalled(packageName: String): Boolean {
        return try {
            // Only a thrown NameNotFoundException means absent. Any other exception from
            // getPackageManager's lookup propagates out of execute.
            packageManager.getPackageInfo(packageName, 0)
            DebugLog.logVerbose("checkAppInstalled found: $packageName")
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    // check if binary found on path
    private fun hasBinary(binary: String): Boolean {
        // Each entry ends with "/" because the binary name is appended directly. For example, "su"
        // gives "/system/xbin/su".
        val paths = arrayOf("/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/xbin/")
        // any stops at the first path that exists.
        val found = paths.any { fileExists("$it$binary") }
        DebugLog.logVerbose("checkBinaryExists \"${binary}\": $found")
        return found
    }

    // true if the build tags contain test-keys or debug-keys
    private fun hasTestBuildTags(): Boolean {
        val hasTestTags = Build.TAGS.contains("test-keys") || Build.TAGS.contains("debug-keys")
        DebugLog.logVerbose("checkBuildTags: $hasTestTags")
        return hasTestTags
    }

    private fun hasBusybox(): Boolean {
        return hasBinary("busybox")
    }

    /**
     * Errors such as a SecurityException while probing count as "not present" rather than failing
     * the whole check.
     */
    private fun fileExists(path: String): Boolean {
        return try {
            File(path).exists()
        } catch (e: Exception) {
            false
        }
    }

    // checks every package, so each installed one is logged
    private fun hasAnyPackageInstalled(packages: List<String>): Boolean {
        return packages.count { pkg -> isPackageInstalled(pkg) } > 0
    }

    private fun hasRootManagerApps(): Boolean {
        val packages: List<String> = listOf(
            "eu.chainfire.supersu",
            "eu.chainfire.supersu.pro",
            "com.koushikdutta.superuser",
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "com.kingroot.kinguser",
            "com.mgyun.shua.su",
            "com.mgyun.superuser",
            "com.m0narx.su",
            "com.kingouser.com",
            "com.miui.uac",
            "com.lbe.security.miui",
            "com.qihoo.permmgr",
            "com.qihoo.permroot",
            "com.lbe.security.miui",
            "com.baidu.easyroot",
            "com.dianxinos.superuser",
            "com.baiyi_mobile.easyroot",
            "com.tencent.qrom.appmanager",
            "me.phh.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "org.masteraxe.superuser",
            "com.gorserapp.superuser",
            "com.bitcubate.android.su.installer",
            "com.bitcubate.superuser.pro",
            "david.lahuta.superuser",
            "david.lahuta.superuser.free.pro"
        )
        val hasRootApps = hasAnyPackageInstalled(packages)
        DebugLog.logVerbose("checkRootManagers: $hasRootApps")
        return hasRootApps
    }

    private fun hasXposedStackTrace(): Boolean {
        // The match is case-sensitive, so "XposedBridge" and lowercase "xposed" are tested
        // separately. Only frames of the thread running execute are examined.
        val hasXposedTrace = Thread.currentThread().stackTrace.any {
            it.className.contains("XposedBridge") || it.className.contains("xposed")
        }
        DebugLog.logVerbose("checkStackTraceForXposed: $hasXposedTrace")
        return hasXposedTrace
    }

    private fun hasSuApk(): Boolean {
        val hasSuApk = fileExists("/system/app/Superuser.apk")
        DebugLog.logVerbose("checkSuAPKExists: $hasSuApk")
        return hasSuApk
    }

    private fun canRunSuBinary(): Boolean {
        val process = try {
            // Success means only that a process could be started, for example no IOException
            // because su is missing. Its output and exit code are never read.
            Runtime.getRuntime().exec("su --version")
        } catch (e: Exception) {
            DebugLog.logVerbose("Execution failed")
            DebugLog.logVerbose("checkSuBinaryRuns: false")
            return false
        }
        // The process is destroyed at once without waiting for it, so it isn't left running.
        process?.destroy()
        DebugLog.logVerbose("checkSuBinaryRuns: true")
        return true
    }

    // check if "su" binary is found in any of the well-known locations
    private fun hasSuBinary(): Boolean {
        return hasBinary("su")
    }

    private fun hasXposedBridgeJar(): Boolean {
        val hasXposedBridgeJarPath = fileExists("/system/framework/XposedBridge.jar")
        DebugLog.logVerbose("checkXposedBridgeExists: $hasXposedBridgeJarPath")
        return hasXposedBridgeJarPath
    }

    private fun hasXposedInstaller(): Boolean {
        val hasXposedInstallerApk = isPackageInstalled("de.robv.android.xposed.installer")
        DebugLog.logVerbose("checkXposedInstallerExists: $hasXposedInstallerApk")
        return hasXposedInstallerApk
    }

    private fun hasXposedProp(): Boolean {
        val hasXposedProp = fileExists("/system/xposed.prop")
        DebugLog.logVerbose("checkXposedInstallerExists: $hasXposedProp")
        return hasXposedProp
    }

    /**
     * Weights are build tags 3, root-manager apps 2, su APK 3, su binary 3, busybox 1, and 5 for a
     * runnable su and for each Xposed sign. The checks are not short-circuited.
     */
    override fun execute(parameters: Unit): Boolean {
        var rooted = 0
        rooted += if (hasTestBuildTags()) 3 else 0
        rooted += if (hasRootManagerApps()) 2 else 0
        rooted += if (hasSuApk()) 3 else 0
        rooted += if (hasSuBinary()) 3 else 0
        rooted += if (hasBusybox()) 1 else 0
        rooted += if (canRunSuBinary()) 5 else 0
        rooted += if (hasXposedProp()) 5 else 0
        rooted += if (hasXposedInstaller()) 5 else 0
        rooted += if (hasXposedBridgeJar()) 5 else 0
        rooted += if (hasXposedStackTrace()) 5 else 0

        // The total must exceed 3. A single 3-point sign gives exactly 3, which is not rooted.
        // Build tags plus busybox give 4, which is rooted. Root apps plus busybox give 3, which is
        // not. Any 5-point sign is enough on its own.
        return rooted > 3
    }
}
