/*
 * Exposes whether the device is online as LiveData<Boolean>. The value is first set from
 * isNetworkAvailable at construction and set again each time an observer becomes active. While the
 * LiveData is active, a ConnectivityManager callback posts true on onAvailable and false on
 * onLost. createNetworkCallback stores the callback it builds in connectivityManagerCallback, so
 * onActive must run before onInactive can unregister it.
 */
package com.solnovik.toreba.domain

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import androidx.lifecycle.LiveData
import com.solnovik.toreba.util.extensions.isNetworkAvailable

/*
1. オンライン・オフライン状態を取得する
2. 登録と登録解除の処理
3. networkLiveData は初期値が必要なので、現在のネットワーク接続可能ステータスに設定
4. ConnectivityManager を取得
5. Android N (24) でオプションの変更
6. registerDefaultNetworkCallback を使用する必要がある (createNetworkCallback()) の登録
7. Android M (23) - L (21)
8. オンライン・オフライン状態を更新
9. クラスフィールドを更新し、ライブデータの値を設定します
10.registerNetworkCallback は createNetworkCallback で登録
11. ネットワーク接続された状態を確認
12. 条件で接続されたかの確認
13. ネットワークの可用性を変更    isNetworkAvailable値で更新
14. contextは application
 */
class NetworkConnectivityLiveData(private val application: Application) : LiveData<Boolean>() {

    private var connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Assigned only inside createNetworkCallback, which is called from onActive.
     */
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    init {
        value = application.isNetworkAvailable()
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    override fun onActive() {
        super.onActive()
        value = application.isNetworkAvailable()
        when {
            // On API 24 and above, the callback follows only the system default network.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                connectivityManager.registerDefaultNetworkCallback(createNetworkCallback())
            }
            // On API 21 to 23, an empty NetworkRequest matches networks in general, so any network
            // that becomes available reports online, and losing any single one reports offline.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                val builder = NetworkRequest.Builder()
                connectivityManager.registerNetworkCallback(
                    builder.build(),
                    createNetworkCallback()
                )
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }

    private fun setOnlineStatus(isOnline: Boolean) {
        // postValue is used because connectivity callbacks arrive off the main thread, where
        // setValue would throw.
        postValue(isOnline)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createNetworkCallback() =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                setOnlineStatus(true)
            }
            override fun onLost(network: Network) {
                setOnlineStatus(false)
            }
        }.also {
            connectivityManagerCallback = it
        }
}
