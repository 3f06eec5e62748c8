/*
 * Gathers device signals on Android and sends them off for a verdict on whether the device is
 * abusive. execute first loads a remote config and throws unless its code is 0. It then runs
 * checkItemData sixteen times, one after another; each config item carries an isNeedCheck flag and
 * a check list of regex patterns, file paths, package names or commands. checkItemData picks one
 * check method by CheckType and gives it a shared IntRef code, ObjectRef message and result list,
 * which the check fills in. The sixteen ResultData values are bundled with the caller's device
 * data and sent to evaluateAbuseDetection, whose returned code becomes the result.
 */
package com.solnovik.toreba.domain.device

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.opengl.GLES20
import android.os.Build
import app.util.DebugLog
import com.solnovik.toreba.data.abuse_detection.AbuseDetectionRepository
import com.solnovik.toreba.data.abuse_detection.EvaluateAbuseDetectionRequestData
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersRepository
import com.solnovik.toreba.domain.SuspendUseCase
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionConfigData
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionResultData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * 不正な端末検知ユースケース
 */
class AbuseDetectionUseCase(
	private val androidIdentifiersRepository: AndroidIdentifiersRepository,
	private val abuseDetectionRepository: AbuseDetectionRepository,
	private val packageManager: PackageManager,
	private val mainDispatcher: CoroutineDispatcher,
	private val defaultDispatcher: CoroutineDispatcher,
) : SuspendUseCase<GetDeviceDataUseCaseResult, AbuseDetectionUseCaseResult>(
	defaultDispatcher
) {
	/**
	 * 結果リスト空チェック
	 * return 不検出時 = 0, リスト要素数>0 検出時 = 1
	 */
	private fun detectionFlag(resultList: MutableList<String>): Int {
		// Yields 1 when at least one check-list entry matched and 0 otherwise. The list-based
		// checks write this into code, replacing the starting 3 or 2 from checkItemData.
		return if (resultList.isNotEmpty()) {
			1
		} else {
			0
		}
	}

	/**
	 * 不正端末検知
	 */
	override suspend fun execute(
		parameters: GetDeviceDataUseCaseResult
	): AbuseDetectionUseCaseResult = withContext(defaultDispatcher) {
		// 設定取得
		val abuseDetectionConfigResult = abuseDetectionRepository.getAbuseDetectionConfig()
		// Any non-zero config code aborts the run before a single check starts, so the caller gets
		// an exception rather than a result.
		if (abuseDetectionConfigResult.code != 0) {
			throw Exception("Failed get AbuseDetectionConfigData. config.code(${abuseDetectionConfigResult.code})")
		}

		DebugLog.logWarning("AbuseDetectionUseCase#execute")
		val dataConfig = abuseDetectionConfigResult.data

		/**
		 * device
		 */
		val deviceDataRootResult = checkItemData(dataConfig.deviceId, CheckType.DeviceId)
		// Each check is awaited before the next starts. A malformed pattern in a Build-field check
		// is not caught anywhere, so its PatternSyntaxException ends execute.
		val productResult = checkItemData(dataConfig.product, CheckType.Product)
		val manufacturerResult = checkItemData(dataConfig.manufacturer, CheckType.Manufacturer)
		val brandResult = checkItemData(dataConfig.brand, CheckType.Brand)
		val deviceResult = checkItemData(dataConfig.device, CheckType.Device)
		val modelResult = checkItemData(dataConfig.model, CheckType.Model)
		val hardwareResult = checkItemData(dataConfig.hardware, CheckType.Hardware)
		val fingerprintResult = checkItemData(dataConfig.fingerprint, CheckType.Fingerprint)

		/**
		 * DeviceDetection
		 */
		val deviceDetectionResult = checkItemData(dataConfig.file, CheckType.File)

		// This is the only check that runs on mainDispatcher; every other check switches to
		// defaultDispatcher.
		val deviceDetectionOpenglResult = checkItemData(dataConfig.opengl, CheckType.Opengl)

		// MacAddress ignores its config item entirely; its code depends only on the SDK level.
		val deviceDetectionMacAddressResult = checkItemData(dataConfig.macAddress, CheckType.MacAddress)
		val deviceDetectionNetworkOperatorNameResult = checkItemData(dataConfig.networkOperatorName, CheckType.NetworkOperatorName)

		val processJobResult = checkItemData(dataConfig.buildTags, CheckType.BuildTags)

		val processJobInstalledPackageResult = checkItemData(dataConfig.installedPackage, CheckType.InstalledPackage)

		val processJobBinnaryRunsResult = checkItemData(dataConfig.binaryRuns, CheckType.BinaryRuns)

		val processJobStackTraceResult = checkItemData(dataConfig.stackTrace, CheckType.StackTrace)

		// The arguments are positional, so their order must stay aligned with the constructor
		// parameters of AbuseDetectionResultData.
		val result = AbuseDetectionResultData(
			deviceDataRootResult, productResult,
			manufacturerResult, brandResult, deviceResult,
			modelResult, hardwareResult, fingerprintResult,
			deviceDetectionResult, deviceDetectionOpenglResult, deviceDetectionMacAddressResult,
			deviceDetectionNetworkOperatorNameResult,
			processJobResult,
			processJobInstalledPackageResult,
			processJobStackTraceResult,
			processJobBinnaryRunsResult
		)

		// 不正端末判定
		val requestResult = abuseDetectionRepository.evaluateAbuseDetection(
			EvaluateAbuseDetectionRequestData(
				abuseDetectionResultData = result,
				deviceData = parameters,
			)
		)

		// The code returned by evaluateAbuseDetection, not any local finding, decides what execute
		// returns; fromValue does the mapping.
		val abuseDetectionUseCaseResult = AbuseDetectionUseCaseResult.fromValue(requestResult.code)
		DebugLog.logError("AbuseDetectionUseCase#execute")
		DebugLog.logVerbose("AbuseDetectionUseCaseResult(${abuseDetectionUseCaseResult.name})")

		abuseDetectionUseCaseResult
	}

	/**
	 * 配列入力チェック処理
	 */
	private suspend fun checkItemData(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		checkType: CheckType
	): AbuseDetectionResultData.ResultData {
		// IntRef lets each check overwrite the code in place. It starts at 3 when isNeedCheck is
		// true and at 2 otherwise. That value survives only when a check throws before writing
		// detectionFlag, or when OpenGL yields no renderer.
		var code = Ref.IntRef().apply {
			element = if (itemData.isNeedCheck) FOUND_CODE else TEMPORARILY_UNAVAILABLE_CODE
		}
		// element starts as null, so message stays null unless a check stores exception text in
		// it.
		var message: Ref.ObjectRef<String> = Ref.ObjectRef()
		// The check fills this with each matching entry, in check-list order, and it is returned
		// as detectionList.
		val resultList: MutableList<String> = mutableListOf()
		val result = when (checkType) {
			CheckType.DeviceId -> checkDeviceId(
				message, code, itemData, resultList
			)
			CheckType.Product -> checkProduct(
				itemData, code, resultList, message
			)
			CheckType.Manufacturer -> checkManufacturer(
				itemData, code, resultList, message
			)
			CheckType.Brand -> checkBrand(
				itemData, code, resultList, message
			)
			CheckType.Device -> checkDevice(
				itemData, code, resultList, message
			)
			CheckType.Model -> checkModel(
				itemData, code, resultList, message
			)
			CheckType.Hardware -> checkHardware(
				itemData, code, resultList, message
			)
			CheckType.Fingerprint -> checkFingerprint(
				itemData, code, resultList, message
			)
			CheckType.File -> checkFile(
				itemData, code, resultList, message
			)
			CheckType.Opengl -> checkOpengl(
				message, code, resultList, itemData
			)
			CheckType.MacAddress -> checkMacAddress(
				code, message, resultList
			)
			CheckType.NetworkOperatorName -> checkNetworkOperatorName(
				message, code, itemData, resultList
			)
			CheckType.BuildTags -> checkBuildTags(
				itemData, code, resultList, message
			)
			CheckType.InstalledPackage -> checkInstalledPackage(
				itemData, code, resultList, message
			)
			CheckType.BinaryRuns -> checkBinaryRuns(
				itemData, code, resultList, message
			)
			CheckType.StackTrace -> checkStackTrace(
				itemData, code, resultList, message
			)
			// Undefined runs no check and reports the starting code with an empty list.
			CheckType.Undefined -> withContext(defaultDispatcher) {
				AbuseDetectionResultData.ResultData(
					code = code.element,
					message = null,
					detectionList = resultList
				)
			}
		}
		DebugLog.logVerbose("${checkType.name}:$result")
		return result
	}

	/**
	 * ハードウェア依存情報収集
	 */
	@SuppressLint("HardwareIds")
	private suspend fun checkDeviceId(
		message: Ref.ObjectRef<String>,
		code: Ref.IntRef,
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		resultList: MutableList<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		// The try covers both the lookup and the loop. The !! throws only once a pattern is tried,
		// so an empty check list with a null ID still gives code 0.
		try {
			val deviceId = androidIdentifiersRepository.getAndroidId()
			// Each entry is a regex searched anywhere in the ID, not matched against the whole ID:
			// entry "abc" matches ID "00abc9".
			itemData.checkList.forEach { value ->
				if (Regex(value).containsMatchIn(deviceId!!)) {
					resultList.add(value)
				}
			}
			code.element = detectionFlag(resultList)
		} catch (e: Exception) {
			// On failure, code keeps its starting value, and resultList keeps any matches found
			// before the throw.
			message.element = e.toString()
		}
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkFile(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		// Each path is tested on its own. An exception for one entry is logged and skipped, so the
		// rest are still tested; message is never set here.
		itemData.checkList.forEach { value ->
			try {
				// Forward slashes are swapped for the platform separator before the existence
				// test; on Android the separator is also "/", so the path is unchanged.
				if (File(value.replace("/", File.separatorChar.toString())).exists()) {
					resultList.add(value)
				}
			} catch (e: Exception) {
				DebugLog.logDebug(e.stackTraceToString())
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkBinaryRuns(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val runtime = Runtime.getRuntime()
		itemData.checkList.forEach { value ->
			var process: Process? = null
			try {
				// An entry counts as found as soon as exec starts it without throwing; the process
				// output and exit status are never read.
				process = runtime.exec(value)
				resultList.add(value)
			} catch (e: Exception) {
				// Each failure overwrites message, so only the last failing command's text
				// remains, while code still comes from detectionFlag.
				message.element = e.toString()
			} finally {
				// destroy runs in finally, so any started process is ended before the next entry
				// is tried.
				process?.destroy()
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkOpengl(
		message: Ref.ObjectRef<String>,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData
	): AbuseDetectionResultData.ResultData = withContext(mainDispatcher) {
		var renderer: String? = null
		try {
			// The renderer string is read on the main dispatcher thread.
			renderer = GLES20.glGetString(GLES20.GL_RENDERER)
		} catch (e: Exception) {
			message.element = e.toString()
		}
		// If the call throws or returns null, no pattern is tried, and code keeps its starting
		// value from checkItemData.
		if (renderer != null) {
			itemData.checkList.forEach { value ->
				if (Regex(value).containsMatchIn(renderer)) {
					resultList.add(value)
				}
			}
			code.element = detectionFlag(resultList)
		}
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkInstalledPackage(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		itemData.checkList.forEach { value ->
			try {
				// With flags 0 this only tests whether the name resolves. Only
				// NameNotFoundException is swallowed, so any other error propagates out of
				// execute.
				packageManager.getPackageInfo(value, 0)
				resultList.add(value)
			} catch (e: PackageManager.NameNotFoundException) {
				// 未インストール
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkMacAddress(
		code: Ref.IntRef,
		message: Ref.ObjectRef<String>,
		resultList: MutableList<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		// Code is 0 on Android 11 (R) and later and 4 below it. No address is read, and resultList
		// stays empty.
		code.element = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			KEPT_CODE
		} else {
			KEPT_CODE_MAC_ADDRESS_ALLOWED
		}
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkNetworkOperatorName(
		message: Ref.ObjectRef<String>,
		code: Ref.IntRef,
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		resultList: MutableList<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		try {
			// A null operator name throws at the !! only when the list is non-empty. The exception
			// text then goes to message, and code keeps its starting value.
			val networkOperatorName = androidIdentifiersRepository.getNetworkOperatorName()
			itemData.checkList.forEach { value ->
				if (Regex(value).containsMatchIn(networkOperatorName!!)) {
					resultList.add(value)
				}
			}
			code.element = detectionFlag(resultList)
		} catch (e: Exception) {
			message.element = e.toString()
		}
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkBuildTags(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val tags = Build.TAGS
		// Unlike the ID and operator-name checks, the Build-field checks catch nothing, so a bad
		// pattern leaves execute as an exception.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(tags)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkBrand(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val brand = Build.BRAND
		// Same substring regex scan as checkBuildTags, applied to Build.BRAND.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(brand)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkDevice(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val device = Build.DEVICE
		// Same scan applied to Build.DEVICE; anchors such as "^" or "$" in a pattern are needed to
		// match the whole value.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(device)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkModel(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val model = Build.MODEL
		// Same scan applied to Build.MODEL; matching is case-sensitive unless the pattern itself
		// says otherwise.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(model)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkFingerprint(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val fingerPrint = Build.FINGERPRINT
		// Same scan applied to Build.FINGERPRINT; several patterns may match one value and each is
		// listed.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(fingerPrint)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	@SuppressLint("HardwareIds")
	private suspend fun checkHardware(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val hardware = Build.HARDWARE
		// Same scan applied to Build.HARDWARE.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(hardware)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkStackTrace(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		// The trace is taken on the defaultDispatcher thread running this block, not on the thread
		// that called execute.
		val stackTrace = Thread.currentThread().stackTrace
		// Patterns are tested against the class name of every frame. The !in guard adds each
		// pattern at most once: a pattern "Foo" matching three frames yields one entry.
		itemData.checkList.forEach { value ->
			stackTrace.forEach { st ->
				if (value !in resultList && Regex(value).containsMatchIn(st.className)) {
					resultList.add(value)
				}
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkProduct(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val product = Build.PRODUCT
		// Same scan applied to Build.PRODUCT.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(product)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	private suspend fun checkManufacturer(
		itemData: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
		code: Ref.IntRef,
		resultList: MutableList<String>,
		message: Ref.ObjectRef<String>
	): AbuseDetectionResultData.ResultData = withContext(defaultDispatcher) {
		val manufacturer = Build.MANUFACTURER
		// Same scan applied to Build.MANUFACTURER.
		itemData.checkList.forEach { value ->
			if (Regex(value).containsMatchIn(manufacturer)) {
				resultList.add(value)
			}
		}
		code.element = detectionFlag(resultList)
		AbuseDetectionResultData.ResultData(
			code = code.element,
			message = message.element,
			detectionList = resultList
		)
	}

	/**
	 * 種別
	 */
	enum class CheckType {
		/**
		 * There is one constant per config item plus Undefined. checkItemData's when is
		 * exhaustive, so a new constant needs a matching branch there.
		 */
		DeviceId,
		Product,
		Manufacturer,
		Brand,
		Device,
		Model,
		Hardware,
		Fingerprint,
		File,
		Opengl,
		MacAddress,
		NetworkOperatorName,
		BuildTags,
		InstalledPackage,
		BinaryRuns,
		StackTrace,
		Undefined,
	}

	/**
	 * Codes 0 and 4 are written only by checkMacAddress. Codes 2 and 3 appear only as
	 * checkItemData's starting value. Besides these, a check can report detectionFlag's 0 or 1.
	 */
	private companion object {
		private const val KEPT_CODE = 0
		private const val TEMPORARILY_UNAVAILABLE_CODE = 2
		private const val FOUND_CODE = 3
		private const val KEPT_CODE_MAC_ADDRESS_ALLOWED = 4
	}
}
