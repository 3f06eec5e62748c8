/*
 * Scores the running device for signs of an emulator and answers true or false. execute runs each
 * private check once, in a fixed order. Each build-property match adds one point, and file,
 * graphics, shared-folder and operator evidence add larger weights. The total is then compared to
 * a threshold. Two checks read identifiers through the injected repository as suspend calls, while
 * the rest read Build fields, the file system or the GL renderer directly. Checks that touch the
 * repository, files or GL catch their own exceptions, so one failure does not abort the score.
 */
package com.solnovik.toreba.domain.device

import android.opengl.GLES20
import android.os.Build
import app.util.DebugLog
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersRepository
import com.solnovik.toreba.domain.SuspendUseCase
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher

/**
 * mainDispatcher is passed to the base class as its coroutineDispatcher, so how execute is
 * dispatched is decided there.
 */
class EmulatorDetectionUseCase(
    private val androidIdentifiersRepository: AndroidIdentifiersRepository,
    mainDispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, Boolean>(
    coroutineDispatcher = mainDispatcher
) {
    override suspend fun execute(params: Unit): Boolean {
        // The eight build-property checks add 1 each, for at most 8. Known files, the placeholders
        // and the operator add 4 each. The GL renderer and the shared folder add 10 each.
        var rate = 0
        if (checkDeviceID()) rate++
        if (checkProduct()) rate++
        if (checkManufacturer()) rate++
        if (checkBrand()) rate++
        if (checkDevice()) rate++
        if (checkModel()) rate++
        if (checkHardware()) rate++
        if (checkFingerprint()) rate++
        if (checkKnownFiles()) rate += 4
        if (checkOpenGL()) rate += 10
        if (checkShareFolder()) rate += 10
        // Because && short-circuits, the SDK level is compared only after checkPlaceholderSdk
        // returns true.
        if (checkPlaceholderSdk() && Build.VERSION.SDK_INT < 30) rate += 4
        if (checkPlaceholder()) rate += 4
        if (checkOperator()) rate += 4

        // Weighted score: two or more points count as an emulator
        if (rate >= 2) {
            // A product match plus a model match gives 2 and returns true, while a lone
            // fingerprint match gives 1 and returns false. Any single check weighted 4 or 10
            // reaches the threshold by itself.
            return true
        } else {
            return false
        }
    }


    private fun checkProduct(): Boolean {
        val product = Build.PRODUCT
        // Some terms are matched case-sensitively against the raw value and others after
        // lowercasing with Locale.ROOT. So "SDK" in the product does not match, but "TTVM" does.
        val result = product.contains("sdk") ||
                product.contains("Andy") ||
                product.lowercase(Locale.ROOT).contains("ttvm") ||
                product.lowercase(Locale.ROOT).contains("droid4x") ||
                product.contains("nox") || product.contains("vbox")

        DebugLog.logVerbose("checkProduct: $result")

        return result
    }

    private fun checkManufacturer(): Boolean {
        val manufacturer = Build.MANUFACTURER

        val result = manufacturer.contains("unknown") || manufacturer.contains("Genymotion") ||
                manufacturer.contains("Andy") ||
                manufacturer.contains("MIT") ||
                manufacturer.contains("nox") ||
                manufacturer.contains("TiantianVM")

        DebugLog.logVerbose("checkManufacturer: $result")

        return result
    }

    private fun checkBrand(): Boolean {
        val brand = Build.BRAND

        val result = brand.contains("generic") ||
                brand.lowercase(Locale.ROOT).contains("ttvm") ||
                brand.contains("Andy")

        DebugLog.logVerbose("checkBrand: $result")

        return result
    }

    private fun checkDevice(): Boolean {
        val device = Build.DEVICE

        val result = device.contains("generic") ||
                device.contains("x86") ||
                device.contains("nacl") ||
                device.contains("Andy") ||
                device.lowercase(Locale.ROOT).contains("ttvm") ||
                device.lowercase(Locale.ROOT).contains("droid4x") ||
                device.contains("nox") ||
                device.contains("vbox")

        DebugLog.logVerbose("checkDevice: $result")

        return result
    }

    private suspend fun checkDeviceID(): Boolean {
        try {
            // On API 26 and later this returns false without asking the repository, so only older
            // releases can score this point.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return false

            val deviceId = androidIdentifiersRepository.getDeviceId()
            // Requires exact equality with a fixed string, so a null or differently formatted ID
            // does not match.
            return "000000000000000" == deviceId
        } catch (e: Exception) {
            // Any exception from the repository counts as no match.
            return false
        }
    }

    private fun checkHardware(): Boolean {
        val hardware = Build.HARDWARE

        // Every term is case-sensitive, so "Intel" or "Ranchu" would not match.
        val result =hardware.contains("goldfish") ||
                hardware.contains("ranchu") ||
                hardware.contains("vbox86") ||
                hardware.contains("nox") ||
                hardware.contains("andy") ||
                hardware.contains("ttVM") ||
                hardware.contains("intel")

        DebugLog.logVerbose("checkHardware: $result")

        return result
    }

    private fun checkModel(): Boolean {
        val model = Build.MODEL

        // Every term is compared against the lowercased model, so matching here ignores case.
        val result = model.lowercase(Locale.ROOT).contains("sdk") ||
                model.lowercase(Locale.ROOT).contains("droid4x") ||
                model.lowercase(Locale.ROOT).contains("tiantianvm") ||
                model.lowercase(Locale.ROOT).contains("emulator") ||
                model.lowercase(Locale.ROOT).contains("andy")

        DebugLog.logVerbose("checkModel: $result")

        return result
    }

    private suspend fun checkOperator(): Boolean {
        var result: Boolean
        try {
            val networkOperatorName = androidIdentifiersRepository.getNetworkOperatorName()
            result = "Android" == networkOperatorName
        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike checkDeviceID, a failure to read the operator name counts as a match. That
            // adds 4 points and forces a true verdict by itself.
            result = true
        }

        DebugLog.logVerbose("checkOperator: $result")

        return result
    }

    private fun checkFingerprint(): Boolean {
        val print = Build.FINGERPRINT

        // Build signing and build-type tags also match, not only emulator names.
        val result = print.contains("generic") ||
                print.contains("sdk") ||
                print.contains("Andy") ||
                print.contains("tiantian") ||
                print.contains("ttVM") ||
                print.contains("vbox") ||
                print.contains("test-keys") ||
                print.contains("debug-keys") ||
                print.contains("userdebug")

        DebugLog.logVerbose("checkFingerprint: $result")

        return result
    }

    private fun checkKnownFiles(): Boolean {
        // Entries starting with a slash are absolute device paths. The others are bare names that
        // File resolves against the process working directory.
        val knownFiles = arrayOf(
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "ueventd.android_x86.rc",
            "x86.prop",
            "ueventd.ttVM_x86.rc",
            "init.ttVM_x86.rc",
            "fstab.ttVM_x86",
            "fstab.vbox86",
            "init.vbox86.rc",
            "ueventd.vbox86.rc",
            "fstab.andy",
            "ueventd.andy.rc",
            "fstab.nox",
            "init.nox.rc",
            "ueventd.nox.rc",
            "fstab.intel",
            "init.intel.rc",
            "ueventd.intel.rc",
        )

        var result = false

        for (file in knownFiles) {
            // result is overwritten on each pass, so after the loop it is true only if the break
            // was taken on an existing file. A list with no existing entries ends false.
            result = fileExists(file)
            DebugLog.logVerbose("checkFileExists \"$file\": $result")

            if (result) {
                break
            }
        }

        return result
    }

    private fun checkPlaceholder(): Boolean = false

    private fun checkPlaceholderSdk(): Boolean = false

    private fun fileExists(path: String?): Boolean {
        return try {
            // A null path makes the File constructor throw; that exception, like any other here,
            // is caught and reported as not existing.
            File(path).exists()
        } catch (e: Exception) {
            false
        }
    }

    private fun checkOpenGL(): Boolean {
        var result = false

        try {
            // glGetString reads the renderer of the GL context current on the calling thread. A
            // null result leaves result false.
            val renderer = GLES20.glGetString(GLES20.GL_RENDERER)
            if (renderer != null) {
                result = renderer.contains("Bluestacks") || renderer.contains("Translator")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        DebugLog.logVerbose("checkOpenGL: $result")

        return result
    }

    private fun checkShareFolder(): Boolean {
        var result = false
        try {
            // Builds two fixed paths under mnt/shared using the platform separator. Either
            // existing is enough, and the second is checked only when the first is absent.
            result = File(
                java.io.File.separatorChar.toString() + "mnt" + java.io.File.separatorChar +
                        "shared" + java.io.File.separatorChar + "App"
            ).exists() ||
                    File(
                        java.io.File.separatorChar.toString() + "mnt" + java.io.File.separatorChar +
                                "shared" + java.io.File.separatorChar + "TianTian"
                    ).exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        DebugLog.logVerbose("checkShareFolder: $result")

        return result
    }
}
