/*
 * Keeps a Bluetooth LE link to one device and turns its newline-terminated text frames into values
 * for the rest of the app. onResume binds BluetoothLeService and registers a receiver. The service
 * connection then connects to the address from the launching intent, or else to the stored one.
 * GATT broadcasts come back through the receiver: a connect either starts the 120 ms polling timer
 * or asks for pairing confirmation, a service discovery picks the write and read characteristics,
 * and each data chunk goes to displayData. The service reference and the write characteristic live
 * in the companion object, so they are shared across instances. The chkregister, chkasynctask and
 * QQ flags keep bind/unbind, timer start/stop and prompt open/close paired.
 */
package com.cyrimex.ecushop.boostspeednext

import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ExpandableListView

import com.ecushop.beginble.SendService
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.alphatec.thunder.SampleGattAttributes

import java.util.Locale
import java.util.Timer
import java.util.UUID
import kotlin.jvm.internal.Ref

class MainActivity : AppCompatActivity() {
	/**
	 * Set only from the launching intent's extras, so both stay null when this activity was
	 * started without them. In that case the stored device address is used instead.
	 */
	private var mDeviceName : String? = null
	private var mDeviceAddress : String? = null
	private var mBluetoothAdapter: BluetoothAdapter? = null
	private var mGattServicesList: ExpandableListView? = null
	private var decorView: View? = null
	private var offReceiver = false
	private var mNotifyCharacteristic : BluetoothGattCharacteristic? = null
	private val listNAME = "NAME"
	private val listUUID = "UUID"
	/**
	 * Holds one inner list per discovered GATT service, in discovery order. displayGattServices
	 * rebuilds it and reads entry [2][0].
	 */
	private var mGattCharacteristics : ArrayList<ArrayList<BluetoothGattCharacteristic>>
	= java.util.ArrayList()
	/**
	 * timer is assigned only in setRepeatingAsyncTask and timerQQ only in setQQ. Their stop
	 * methods touch them only while chkasynctask or QQ is true, which happens only after that
	 * assignment.
	 */
	lateinit var m_progress: ProgressDialog
	/**
	 * Assigned on the first bind in onResume. The rebind paths in updateConnectionState and
	 * chk_send_error reuse this same intent.
	 */
	internal lateinit var gattServiceIntent: Intent
	private lateinit var timer: Timer
	private lateinit var timerQQ: Timer
	/**
	 * True while the polling timer runs. It makes setRepeatingAsyncTask and setStopAsyncTask safe
	 * to call more than once.
	 */
	var chkasynctask : Boolean = false
	/**
	 * True while the service is bound and mGattUpdateReceiver is registered. onDestroy releases
	 * both only when it is set.
	 */
	var chkregister : Boolean = false
	/**
	 * Latches the dataver callback so it fires once for a version of 3 or more. setStopQQ clears
	 * it when the device is rejected.
	 */
	var chksendver : Boolean = false
	var chksetmax = false
	var chk_QC = false
	/**
	 * Lets the QC frame call into_press only once per confirmation prompt. setQQ clears it again.
	 */
	var chk_loop = false
	var page_display: display? = null

	/**
	 * onServiceConnected stores the bound service in the shared companion field before connecting.
	 * The intent address wins. The stored address is used only when it is not "fail" and no link
	 * is up yet.
	 */
	private val mServiceConnection = object : ServiceConnection {
		override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
			mConnectionStateService = true
			mBluetoothLeService = (service as BluetoothLeService.LocalBinder).service
			if (!mBluetoothLeService!!.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth")
				finish()
			}
			if (mDeviceAddress != null) {
				mBluetoothLeService!!.connect(mDeviceAddress)
			} else {
				val deviceAddress = AdapterData.Read(applicationContext, tableDevice, columnDevice[1])
				Log.i("ServiceConnection", deviceAddress)
				if (deviceAddress != "fail" && !mConnected) {
					mBluetoothLeService!!.connect(deviceAddress)
				}
			}
		}

		// Runs when the service connection is lost. The reference is cleared, so later uses of
		// mBluetoothLeService need a new bind first.
		override fun onServiceDisconnected(componentName: ComponentName) {
			mBluetoothLeService = null
			mConnectionStateService = false
		}
	}

	/**
	 * The action strings here must match those added in makeGattUpdateIntentFilter, or the
	 * broadcasts never arrive.
	 */
	private val mGattUpdateReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			val action = intent.action
			when (action) {
				"com.example.bluetooth.le.ACTION_GATT_CONNECTED" -> {
					mConnected = true
					updateConnectionState(R.string.connected)
					mDataReceiveBluetoothListener?.isconnect(mConnected)
					// The product, model, version and hardware names are cleared, so the info
					// frames parsed in displayData refill them for this link.
					AppState.p_name = ""
					AppState.m_name = ""
					AppState.v_name = ""
					AppState.h_name = ""
					info_num = 0
					ramble_re = 0
					AppState.chkconnect(mConnected)

					// These read the device that was just connected and the five saved device
					// slots, name0 to name4.
					val deviceAddress = AdapterData.Read(applicationContext, tableDevice, columnDevice[1])
					val deviceName = AdapterData.Read(applicationContext, tableDevice, columnDevice[0])
					val name0 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[0])
					val name1 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[1])
					val name2 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[2])
					val name3 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[3])
					val name4 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[4])

					// A name found in none of the five slots opens the confirmation prompt. A
					// known name is recorded as the last-connected device in slot 5 (name and
					// address), and its matching slot is rewritten with the same name. Example:
					// deviceName equal to name2 fills name5/UUID5 and leaves name2 unchanged.
					if (deviceName != name0 && deviceName != name1 && deviceName != name2 && deviceName != name3 && deviceName != name4) {
						// Unknown device: ask for pairing confirmation first
						setQQ()
					} else {
						AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[5], deviceName)
						AdapterData.Save(applicationContext, tableNamePage, columnUUid_Bluetooth[5], deviceAddress)
						if (deviceName == name0) {
							AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[0], deviceName)
						} else if (deviceName == name1) {
							AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[1], deviceName)
						} else if (deviceName == name2) {
							AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[2], deviceName)
						} else if (deviceName == name3) {
							AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[3], deviceName)
						} else if (deviceName == name4) {
							AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[4], deviceName)
						}
						// chk_QQ is set before polling starts, so a known device's U& frames are
						// accepted at once, without waiting for a QQ frame.
						if (!chkasynctask) {
							chk_QQ = true
							setRepeatingAsyncTask()
						}
					}
				}
				"com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED" -> {
					displayGattServices(mBluetoothLeService!!.supportedGattServices)
				}
				"com.example.bluetooth.le.ACTION_GATT_DISCONNECTED" -> {
					// On disconnect, polling stops and counubad resets. The listener and AppState
					// are both told the link is down.
					mConnected = false
					mDataReceiveBluetoothListener?.count_connect(0)
					chk_ready_send = false
					AppState.chk_readsend(chk_ready_send)
					updateConnectionState(R.string.disconnected)
					setStopAsyncTask()
					counubad = 0
					mDataReceiveBluetoothListener?.isconnect(mConnected)
					AppState.chkconnect(mConnected)
				}
				"com.example.bluetooth.le.ACTION_DATA_AVAILABLE" -> {
					// Passes both the text payload and its byte form. displayData uses the byte
					// form only to spot the reset chunk.
					displayData(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"),
							intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA_BYTE"))
				}
			}
		}
	}

	/**
	 * Hides the system bars again each time the window gains focus.
	 */
	override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)
		if (hasFocus) {
			hideSystemUI()
		}
	}

	private fun hideSystemUI() {
		// Enables sticky immersive mode.
		window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				// Set the content to appear under the system bars so that the
				// content doesn't resize when the system bars hide and show.
				or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				// Hide the nav bar and status bar
				or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_FULLSCREEN)
	}

	// Shows the system bars by removing all the flags
	// except for the ones that make the content appear under the system bars.
	private fun showSystemUI() {
		window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
	}
	/**
	 * Runs full screen with no action bar and keeps the screen on. supportActionBar!! requires a
	 * theme that provides an action bar.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		supportActionBar!!.hide()
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN)
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		setContentView(R.layout.activity_main)
		Log.i("test","onCreate")

		// "fail" from AdapterData.Read is how this code detects a missing value. On that first
		// run, English is stored and applied to this activity's resources.
		if(AdapterData.Read(applicationContext,table_status_language,column_status_language[0]) == "fail"){
			AdapterData.Save(applicationContext,table_status_language,column_status_language[0],"en")

			val config = Configuration()
			val locale = Locale("en")
			config.locale = locale
			resources.updateConfiguration(config, null)
		}
		mDeviceName = getIntent().getStringExtra(EXTRAS_DEVICE_NAME)
		mDeviceAddress = getIntent().getStringExtra(EXTRAS_DEVICE_ADDRESS)

		page_display = SendService.pagedisplay

		Log.i("test","mDeviceAddress:$mDeviceAddress")
		// When an address is given, it and the name are stored. The service connection and the
		// rebind paths then reconnect to them later.
		if(mDeviceAddress != null){
			AdapterData.Save(this,tableDevice,columnDevice[1],mDeviceAddress)
			AdapterData.Save(this,tableDevice,columnDevice[0],mDeviceName)
			Log.i("test","DeviceAddress Save :$mDeviceAddress")
		}
		val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
		mBluetoothAdapter = bluetoothManager.adapter

		// Publishes this instance through SendService.mainActivity, so code that reaches it from
		// there calls into this activity.
		SendService.mainActivity = this
	}
	override fun onStart() {
		super.onStart()
		Log.i("test","onStart")

	}
	/**
	 * Without a stored agreement, the stored device is cleared and the agreement screen replaces
	 * this one. With one, the service is bound and the receiver registered once, and only while
	 * not connected and the adapter is on.
	 */
	override fun onResume() {
		super.onResume()
		Log.i("test","onResume")

		if(AdapterData.Read(applicationContext,tableNameargree,columnargree[0]) != "fail") {

			if(!mConnected) {

				if (!mBluetoothAdapter!!.isEnabled) {
					if (!mBluetoothAdapter!!.isEnabled) {
					}
				}else if (!chkregister) {
					// The binding and the receiver are made once, and released in onDestroy.
					chkregister = true
					gattServiceIntent = Intent(this, BluetoothLeService::class.java)
					bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE)
					registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
				}
			}
			// SendService.getfin().fin picks the screen opened on top of this one. Only "scan"
			// finishes this activity first.
			if(SendService.getfin().fin == "display"){
				startActivity(Intent(this, com.cyrimex.ecushop.boostspeednext.display::class.java))
			}
			else if(SendService.getfin().fin == "scan"){
				finish()
				startActivity(Intent(this, DeviceScanActivity::class.java))
			}else if(SendService.getfin().fin == "anti"){
				startActivity(Intent(this, page5_anti ::class.java))
			}else if(SendService.getfin().fin == "test"){
				startActivity(Intent(this, page4_test ::class.java))
			}else if(SendService.getfin().fin == "ramble"){
				startActivity(Intent(this, ramble ::class.java))
			}
		}else{
			AdapterData.Save(this,tableDevice,columnDevice[1],null)
			AdapterData.Save(this,tableDevice,columnDevice[0],null)

			finish()
			startActivity(Intent(this, argee ::class.java))
		}

	}
	override fun onPause() {
		super.onPause()
		Log.i("test","onPause")
	}
	override fun onStop() {
		super.onStop()
		Log.i("test","onStop")
	}
	/**
	 * Releases only what was acquired: the binding and receiver if chkregister is set, and the
	 * link if connected. The service reference is nulled last, because disconnect and close still
	 * use it.
	 */
	override fun onDestroy() {
		super.onDestroy()
		Log.i("chk exit", "onDestroy")
		if(chkregister) {
			chkregister = false
			unregisterReceiver(mGattUpdateReceiver)
			unbindService(mServiceConnection)
		}
		if(mConnected) {
			mBluetoothLeService!!.disconnect()
			mBluetoothLeService!!.close()
		}
		if(chkasynctask) {
			setStopAsyncTask()
		}
		mBluetoothLeService = null
	}

	/**
	 * Latch that lets chk_send_error tear down the link only once. displayData clears it when any
	 * data chunk arrives.
	 */
	var chk_loop_senderror : Boolean = false
	/**
	 * Drops the link, stops polling and marks it disconnected in AppState. With a listener set, it
	 * also rebinds the service, so onServiceConnected reconnects to the stored address. With no
	 * listener, no reconnect happens here.
	 */
	fun chk_send_error(){
		if(!chk_loop_senderror) {
			chk_loop_senderror = true
			chk_ready_send = false

			mConnected = false

			mBluetoothLeService!!.disconnect()
			mBluetoothLeService!!.close()

			setStopAsyncTask()

			AppState.chkconnect(false)

			if(mDataReceiveBluetoothListener != null){

				mDataReceiveBluetoothListener!!.count_connect(0)

				unbindService(mServiceConnection)

				bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE)
			}
		}
	}
	/**
	 * Table and column keys for AdapterData. Other code that reads the same tables must use these
	 * exact strings, spelling included.
	 */
	private var tableTabLayout ="tabLayout"
	internal var tableDevice ="Device"
	internal var tableAddress ="Device_Address_boxValues"
	private var tableState = "State"
	private var columnState = arrayOf("Connect","InCome","Address")
	internal var columnDevice = arrayOf("DeviceName","DeviceAddress")
	private var columnTabLayout = arrayOf("Page","Monitor")
	internal var tableNamePage = "Page"
	/**
	 * Slots 0 to 4 are saved devices and slot 5 is the last-connected one. columnUUid_Bluetooth
	 * holds each slot's address under the same index.
	 */
	internal var columnName_Bluetooth = arrayOf("name0","name1","name2","name3","name4","name5","name_backconnect")
	internal var columnUUid_Bluetooth = arrayOf("UUID0","UUID1","UUID2","UUID3","UUID4","UUID5","UUID_backconnect")

	internal var table_status_language ="status"
	internal var column_status_language = arrayOf("langauge")

	internal var tableNameargree ="argree"
	internal var columnargree = arrayOf("argree_ok")

	private var tablePoint = "point"
	private var columnPoint = arrayOf("x","y")

	var password_Unlock_in = ""
	var modein_main = ""
	internal var rr = 0
	var chk_QQ = false
	var QQ = false

	/**
	 * Counts consecutive failed writes in send and drops back to 0 on the first success.
	 */
	var sendfail_count = 0
	var mConnected: Boolean = false
	/**
	 * Both are overwritten with the latest reading on each long U& frame. They are forwarded
	 * through ssend.
	 */
	var send_db_acp_min = 100
	var send_db_acp_max = 0
	companion object {
		const val EXTRAS_DEVICE_NAME = "DEVICE_NAME"
		const val EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS"
		private var TAG = "MainActivity"
		private val REQUEST_ENABLE_BT = 1
		/**
		 * Shared by every instance, so it survives recreate(). onDestroy and displaytomain_delete
		 * set it to null.
		 */
		private var mBluetoothLeService: BluetoothLeService? = null
		/**
		 * Chosen in displayGattServices, and the only characteristic that send writes to.
		 */
		private var bluetoothGattCharacteristicHM_10 : BluetoothGattCharacteristic? = null
		private fun makeGattUpdateIntentFilter(): IntentFilter {
			val intentFilter = IntentFilter()
			intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED")
			intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")
			intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")
			intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
			return intentFilter
		}

	}


	/**
	 * Writes the bytes to the HM_10 characteristic, re-enabling notification on each try. It makes
	 * up to 10 attempts with a 20 ms sleep after each failure, so a total failure blocks the
	 * caller for about 200 ms. Example: success on the third try sleeps 40 ms and resets
	 * sendfail_count to 0. It does nothing until services have been discovered.
	 */
	fun send(rxBytes: ByteArray) {
		val txBytes = ByteArray(rxBytes.size)
		System.arraycopy(rxBytes, 0, txBytes, 0, rxBytes.size)
		if(bluetoothGattCharacteristicHM_10 !=  null) {
			for (i in 10 downTo 1 step 1) {
				bluetoothGattCharacteristicHM_10!!.setValue(txBytes)
				val written = mBluetoothLeService!!.writeCharacteristic(bluetoothGattCharacteristicHM_10!!)
				mBluetoothLeService!!.setCharacteristicNotification(bluetoothGattCharacteristicHM_10!!, true)

				val sb = StringBuilder(txBytes.size)
				for (byteChar in txBytes) {
					sb.append(String.format("%02X ", byteChar))
				}


				if (written == true) {
					sendfail_count = 0
					// String(txBytes) decodes the bytes with the platform default charset, only
					// for the log.
					Log.i("SendFeedBack", "complie" + String(txBytes))
					return
				}else{
					Log.i("SendFeedBack", "Fail" + String(txBytes))
					++sendfail_count
					try {
						Thread.sleep(20)

					} catch (e: InterruptedException) {
						e.printStackTrace()
					}
				}
			}
			Log.i("SendFeedBack", "Error send")
		}


	}

	/**
	 * Runs on the UI thread because it may bind services. The branches compare the resolved
	 * resource text, so they act only when it reads exactly "Connected" or "Disconnected".
	 */
	private fun updateConnectionState(resourceId: Int) {
		runOnUiThread(Runnable {
			val state = getResources().getString(resourceId)
			if (mDeviceAddress != null) {
				Log.i("test", "$mDeviceName : $state")
			}else {
				Log.i("test", "${AdapterData.Read(applicationContext, tableDevice, columnDevice[0])} : $state")
			}
			if(state == "Connected"){
				chk_sendloop = 0
			}
			// With a stored device name, the listener gets count_connect(0). With none stored (the
			// "fail" value), it gets count_connect(2) and no rebind happens.
			if(state == "Disconnected") {

				if(AdapterData.Read(applicationContext,tableDevice,columnDevice[0]) != "fail") {
					// Rebind the service so it reconnects to the saved device
					unbindService(mServiceConnection)
					bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE)
					mDataReceiveBluetoothListener?.count_connect(0)

				}else{
					mDataReceiveBluetoothListener?.count_connect(2)

				}
			}
		})
	}

	/**
	 * Collects chunks until one holds a newline. It is emptied after each parsed 'U' frame, on a
	 * non-'U' start and on the reset chunk.
	 */
	private var dataIncome : String = ""
	var chk_mprocress = 0
	var f_ver : Double = 0.0


	var info_num = 0
	var error: Boolean = false
	var erroracp1 = 0
	var erroracp2 = 0
	var erroracp3 = 0
	var erroracp1_out = 0
	var erroracp2_out = 0
	var erroracp3_out = 0
	var acp1_data = 0
	var acp_persen = 0
	var acp_out = 0
	var acpsetmax_limit = 0
	var acpsetmax_off = 0
	var chk_ver3 = false
	var old = ""
	var counubad = 0
	var ramble_re = 0
	var series = ""
	var Year = ""
	var info = ""
	var Lo: Long = 0
	var chk_ready_send = false
	private val displayMetrics = DisplayMetrics()
	var width = displayMetrics.widthPixels
	var height = displayMetrics.heightPixels


	/**
	 * Reset to 0 when the link connects and on every incoming data chunk.
	 */
	var chk_sendloop = 0


	/**
	 * True between onServiceConnected and onServiceDisconnected.
	 */
	internal var mConnectionStateService: Boolean? = false




	var typeinfo = ""

	/**
	 * displayData assembles chunks into '\n'-terminated frames starting with 'U', checks their
	 * checksum and forwards the decoded values to the listener and AppState.
	 */
	private fun displayData(data: String?,sByte: String) {



		if (data != null) {
			Log.i("data_InCome","Messages All:$data   ===L:${data.length}")

			// A chunk whose byte form is exactly "00 " discards the partial buffer and is not
			// appended.
			if(sByte == "00 "){
				dataIncome = ""
			}else {
				// Any other chunk counts as link activity, so the send-error latch is cleared
				// before appending.
				chk_sendloop = 0
				chk_loop_senderror = false
				dataIncome += data

				// Parsing waits for a newline. A buffer shorter than 7 characters is kept, and the
				// next chunk appends to it.
				if (data.indexOf('\n') != -1) {

					if(dataIncome.length >= 7) {

						val c = dataIncome.substring(0, 1)
						if (c == "U") {
							old = dataIncome

							val lastChar = dataIncome.substring(dataIncome.length - 1, dataIncome.length)
							Log.i("data_InCome", "Messages All:$dataIncome   ===L:${dataIncome.length}")

							// Frame layout: index 0 is 'U', index 1 is the head character, and
							// indexes 2, 3 and 6 are type characters. Example: buffer "UQC" plus
							// more gives t2 "Q" and t3 "C".
							val head2 = dataIncome.substring(0, 2)
							val t2 = dataIncome.substring(2, 3)
							val t3 = dataIncome.substring(3, 4)
							val t6 = dataIncome.substring(6, 7)

							if (t2 == "Q" && t3 == "C") {

								if (!chk_loop) {
									chk_loop = true
									mDataReceiveBluetoothListener!!.into_press(QQ)

								}
							} else if (t2 == "Q" && t3 == "Q") {
								val deviceAddress = AdapterData.Read(applicationContext, tableDevice, columnDevice[1])
								val deviceName = AdapterData.Read(applicationContext, tableDevice, columnDevice[0])

								AdapterData.Save(applicationContext,tableNamePage,columnName_Bluetooth[5],deviceName)
								AdapterData.Save(applicationContext,tableNamePage,columnUUid_Bluetooth[5],deviceAddress)
								chk_QQ = true

							}else if (t2 == "0" && lastChar == "\n") {

								val c6 = dataIncome.substring(5, 6)
								val m = dataIncome.substring(dataIncome.length - 3, dataIncome.length - 1)

								val sd = dataIncome.substring(0, dataIncome.length - 3)
								val sum = SendService.checkSum(sd, 0, 2, 0, 0)

								if (m == sum) {
									when (c6) {
										"0" -> {

											AppState.p_name = dataIncome.substring(6, dataIncome.length - 3)

										}
										"1" -> {

											AppState.m_name = dataIncome.substring(6, dataIncome.length - 3)

										}

										"2" -> {

											AppState.v_name = dataIncome.substring(6, dataIncome.length - 3)

											Log.i("data_InComeV_name1", "Messages All:$dataIncome  1")
											val version = AppState.v_name.toDouble()
											Log.i("data_InComeV_name2", "Messages All:$version  2")
											if (version >= 3 && !chksendver) {
												Log.i("data_InComeV_name3", "Messages All:$version  3")
												if (mDataReceiveBluetoothListener != null){
													chksendver = true
													Log.i("data_InComeV_name4", "Messages All:$version  4")
													mDataReceiveBluetoothListener!!.dataver(version)
												}



											}

										}

										"3" -> {
											AppState.h_name = dataIncome.substring(6, dataIncome.length - 3)
										}
									}
								}
								dataIncome = ""

							} else if (head2 == "U&" && (t6 == "L" || (t3 == "U" && t6 == "U")) && lastChar == "\n" && chk_QQ) {

								val head3Last = dataIncome.substring(3, dataIncome.length -3)

								if(!head3Last.contains("&")) {

									val m = dataIncome.substring(dataIncome.length - 3, dataIncome.length - 1)
									val sd = dataIncome.substring(0, dataIncome.length - 3)
									val sum = SendService.checkSum(sd, 0, 2, 0, 0)

									// check sum

									if (m == sum) {
										if (mDataReceiveBluetoothListener != null) {

											// The mode is reported with zeroed values. The last
											// argument of resiver is 0 here.
											mDataReceiveBluetoothListener!!.datasend(t6, 0.0, 0.0, 0.0, "", 0.0, 0.0)
											mDataReceiveBluetoothListener!!.resiver(t3, t6, 0)

											print("CHK sum Sucees")

										}
									}
								}
								dataIncome = ""

							} else if(dataIncome.substring(0,2) == "U[" && dataIncome.length >= 23 && lastChar == "\n") {
								chk_ver3 = true

								count_forOutloop++

								if(count_forOutloop > 56){
									setStopQQ(chk_QQ)
								}

							}else if(dataIncome.substring(0,2) == "U&" && dataIncome.length >= 23 && lastChar == "\n" && chk_QQ){

								mDataReceiveBluetoothListener!!.isconnect(mConnected)

								val dataIncome_length = dataIncome.length

								modein_main = t6

								// Two base64 characters form one 12-bit value
								val h0 = SendService.base64_To_dexAscii(dataIncome.substring(7, 8))
								val h1 = SendService.base64_To_dexAscii(dataIncome.substring(8, 9))
								val h2 = SendService.base64_To_dexAscii(dataIncome.substring(9, 10))
								val h3 = SendService.base64_To_dexAscii(dataIncome.substring(10, 11))
								val h4 = SendService.base64_To_dexAscii(dataIncome.substring(11, 12))
								val h5 = SendService.base64_To_dexAscii(dataIncome.substring(12, 13))
								// Example: h0 = 2 and h1 = 5 give acp1 = 2 * 64 + 5 = 133.
								val acp1 = h0 * 64 + h1
								val acp2 = h2 * 64 + h3
								val acp3 = h4 * 64 + h5
								// b0 to b3 are four base-64 digits. They are read below as the
								// limit, the off value and a 24-bit scaled reading.
								val b0 = SendService.base64_To_dexAscii(dataIncome.substring(13, 14))
								val b1 = SendService.base64_To_dexAscii(dataIncome.substring(14, 15))
								val b2 = SendService.base64_To_dexAscii(dataIncome.substring(15, 16))
								val b3 = SendService.base64_To_dexAscii(dataIncome.substring(16, 17))

								var c0 = 0
								var c1 = 0
								// The length selects the optional fields. A length of 27 carries
								// c0/c1 at indexes 20..21 for mode T. A length of 29 carries three
								// error outputs at 20..25, and each pair takes its first character
								// as the high digit.
								if (dataIncome_length == 27) {
									c0 = SendService.base64_To_dexAscii(dataIncome.substring(20, 21))
									c1 = SendService.base64_To_dexAscii(dataIncome.substring(21, 22))
								}

								var erracp1_out_H = 0
								var erracp2_out_H = 0
								var erracp3_out_H = 0
								if (dataIncome_length == 29) {

									val a7 = SendService.base64_To_dexAscii(dataIncome.substring(20, 21))
									val a8 = SendService.base64_To_dexAscii(dataIncome.substring(21, 22))
									val a9 = SendService.base64_To_dexAscii(dataIncome.substring(22, 23))
									val a10 = SendService.base64_To_dexAscii(dataIncome.substring(23, 24))
									val a11 = SendService.base64_To_dexAscii(dataIncome.substring(24, 25))
									val a12 = SendService.base64_To_dexAscii(dataIncome.substring(25, 26))

									erracp1_out_H = a7 * 64 + a8
									erracp2_out_H = a10 + a9 * 64
									erracp3_out_H = a11 * 64 + a12
								}

								var m = ""
								var s = 0
								var mems = 0

								// Only lengths 23 and 29 carry m at index 19 and two hex digits at
								// 17..18. For 27, m stays empty and s and mems stay 0, so acp_out
								// becomes 0.
								if (dataIncome_length == 23 || dataIncome_length == 29) {

									m = dataIncome.substring(19, 20)
									s = SendService.HexToDec(dataIncome.substring(17, 18)).toInt()
									mems = SendService.HexToDec(dataIncome.substring(18, 19)).toInt()
								}

								val sum = dataIncome.substring(dataIncome_length -3, dataIncome_length -1)


								val sd = dataIncome.substring(0, dataIncome_length -3)


								if (sum == SendService.checkSum(sd, 0, 2, 0, 0)) {

									// Two hex digits form one byte. Example: s = 10 and mems = 3
									// give 163.
									acp_out = s * 16 + mems

									// limitRaw = b2*64 + b3. Example: b1 = 1, b2 = 2, b3 = 3 give
									// limitRaw 131 and limit 131. The off value is (64 + 2) / 4 =
									// 16 with integer division.
									val limitRaw = b3 + b2 * 64
									acpsetmax_limit = limitRaw % 256
									acpsetmax_off = (b1 * 64 + b2) / 4 % 256

									// t6 is the mode. U stores a fault snapshot, T is test, H and
									// F show the limit or off value, and any other mode is normal
									// and clears the error state.
									when (t6) {

										"U" -> {
											acp1_data = acp1
											acp_persen = acp2
											acp_out = acp3
											error = true

											erroracp1 = acp1
											erroracp2 = acp2
											erroracp3 = acp3

											erroracp1_out = erracp1_out_H
											erroracp2_out = erracp2_out_H
											erroracp3_out = erracp3_out_H

										}
										"T" -> {

											acp_persen = c0 * 64 + c1

											val tt = dataIncome.substring(7, 8)
											mDataReceiveBluetoothListener?.resivertest(tt)

										}

										"H" -> {
											acp1_data = acpsetmax_limit
											// b0 b1 b2 b3 form one base-64 number and integer
											// division by 65536 keeps its top bits. Example: b0 =
											// 1 with the rest 0 gives 262144 / 65536 = 4.
											acp_persen = (limitRaw + b1 * 4096 + b0 * 262144) / 65536
										}
										"F" -> {

											acp1_data = acpsetmax_off

											acp_persen = (limitRaw + b1 * 4096 + b0 * 262144) / 65536

										}
										else -> {
											acp_persen = (limitRaw + b1 * 4096 + b0 * 262144) / 65536
											acp1_data = acp_out
											error = false
											erroracp1 = 0
											erroracp2 = 0
											erroracp3 = 0
										}
									}

									// These are running extremes across frames. AppState.acp_min starts
									// at 100.0 and acp_max at 0.0, so the first reading sets both.
									if(AppState.acp_min >= acp_persen){
										AppState.acp_min = acp_persen.toDouble()
									}

									if(AppState.acp_max <= acp_persen){
										AppState.acp_max = acp_persen.toDouble()
									}

									// Both fields carry the current reading, not the extremes kept
									// in AppState.
									send_db_acp_min = acp_persen
									send_db_acp_max = acp_persen
									// AppState.acp and the listener callbacks update only when a
									// listener is set. The min/max above update either way.
									if(mDataReceiveBluetoothListener != null){

										AppState.acp = acp_persen
										mDataReceiveBluetoothListener!!.resiver(t3, t6, acp_persen)
										mDataReceiveBluetoothListener!!.receiveData(acp_out.toString(),dataIncome_length.toLong())
										mDataReceiveBluetoothListener!!.datasend(t6, acp1_data.toDouble(), acp_persen.toDouble(), acp_out.toDouble(), m, acpsetmax_limit.toDouble(), acpsetmax_off.toDouble())
										mDataReceiveBluetoothListener!!.test(t6,acp_persen)
										mDataReceiveBluetoothListener!!.ssend(send_db_acp_min.toDouble(),send_db_acp_max.toDouble(),AppState.h_name, AppState.v_name, t6, AppState.m_name,error.toString(),erroracp1.toDouble(),erroracp2.toDouble(),erroracp3.toDouble(),erroracp1_out.toDouble(), erroracp2_out.toDouble(), erroracp3_out.toDouble())
									}

								}

								dataIncome = ""

							}else if(dataIncome.substring(0,2) == "U&" && dataIncome.length >= 20 && lastChar == "\n" && chk_QQ){

								val m = dataIncome.substring(dataIncome.length - 3, dataIncome.length - 1)

								val sd = dataIncome.substring(0, dataIncome.length - 3)
								val sum = SendService.checkSum(sd, 0, 2, 0, 0)

								if (m == sum) {

									val save = SendService.HexToDec(dataIncome.substring(7, 8)).toInt()
									val enable = SendService.HexToDec(dataIncome.substring(8, 9)).toInt()
									val delay = SendService.HexToDec(dataIncome.substring(9, 11)).toInt()
									val acp = SendService.HexToDec(dataIncome.substring(11, 13)).toInt()
									val on_time = SendService.HexToDec(dataIncome.substring(13, 15)).toInt()
									val off_time = SendService.HexToDec(dataIncome.substring(15, 17)).toInt()

									AppState.ramble_acp = acp
									AppState.ramble_delay = delay
									AppState.ramble_time_on = on_time
									AppState.ramble_time_off = off_time
									AppState.ramble_enable = enable
									AppState.ramble_save = save

									if(mDataReceiveBluetoothListener != null) {
										mDataReceiveBluetoothListener!!.isconnect(mConnected)
										mDataReceiveBluetoothListener!!.ramble(save,enable,delay,acp,on_time,off_time)
										mDataReceiveBluetoothListener!!.ssend(send_db_acp_min.toDouble(),send_db_acp_max.toDouble(),AppState.h_name, AppState.v_name, modein_main, AppState.m_name,error.toString(),erroracp1.toDouble(),erroracp2.toDouble(),erroracp3.toDouble(),erroracp1_out.toDouble(), erroracp2_out.toDouble(), erroracp3_out.toDouble())
									}
								}
								dataIncome = ""

							}else if(dataIncome.substring(0,2) != "U&"){
								counubad++
								if(counubad > 10){
									if(mDataReceiveBluetoothListener != null) {
										Log.i("data_InComeV_name4", "Messages All:$  4")
										mDataReceiveBluetoothListener!!.dataver(0.001)
									}
								}

								dataIncome = ""

							}else{
								dataIncome = ""
							}

							dataIncome = ""

						} else {
							dataIncome = ""
						}
					}
				}
			}

		}

	}
	/**
	 * Counts U[ frames for the cutoff in displayData. It is reset only when setStopQQ rejects the
	 * device.
	 */
	var count_forOutloop = 0
	fun setRepeatingAsyncTask() {

		if(!chkasynctask) {
			chkasynctask = true
			// A cancelled java.util.Timer cannot schedule again, so each start makes a new one.
			timer = Timer()
			val handler = Handler()
			// The first tick comes after 1 s, then one every 120 ms. Handler() posts onto the
			// creating thread's looper, so RepeatingTask runs there.
			timer.schedule(RepeatingTask(this, handler), 1000, 120)
		}
	}
	/**
	 * Cancelling stops future ticks. A task already running finishes its current run.
	 */
	fun setStopAsyncTask() {
		if(chkasynctask) {
			chkasynctask = false
			timer.cancel()
		}
	}
	/**
	 * Opens the confirmation prompt through the listener and clears chk_QQ, so data frames wait
	 * for a QQ frame. QQTask ticks every 100 ms after 2 s, with a fresh Ref.IntRef (a mutable Int
	 * holder), so nothing carries over from an earlier prompt.
	 */
	fun setQQ() {

		if (!QQ) {
			QQ = true
			chk_QQ = false
			chk_loop = false
			mDataReceiveBluetoothListener?.qq_open_dialog(true)
			timerQQ = Timer()
			val handler = Handler()
			timerQQ.schedule(QQTask(this, handler, Ref.IntRef()), 2000, 100)

		}
	}
	/**
	 * Closes a pending prompt once. If the link is up, true accepts the device: it goes into the
	 * first empty slot among 0 to 4 unless another slot already names it, then polling starts.
	 * Example: slots 0 and 1 used and slot 2 "fail" puts it in slot 2. If all are full, nothing is
	 * saved, but polling still starts.
	 */
	fun setStopQQ(data: Boolean){

		if (QQ) {
			QQ = false
			timerQQ.cancel()
			mDataReceiveBluetoothListener?.into_press(QQ)
			mDataReceiveBluetoothListener?.isconnect(mConnected)
		}

		if (mConnected) {
			if (data) {
				val deviceName = AdapterData.Read(applicationContext, tableDevice, columnDevice[0])
				val deviceAddress = AdapterData.Read(applicationContext, tableDevice, columnDevice[1])

				val name0 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[0])
				val name1 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[1])
				val name2 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[2])
				val name3 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[3])
				val name4 = AdapterData.Read(applicationContext, tableNamePage, columnName_Bluetooth[4])

				if (name0 == "fail" && deviceName != name1 && deviceName != name2 && deviceName != name3 && deviceName != name4) {
					AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[0], deviceName)
					AdapterData.Save(applicationContext, tableNamePage, columnUUid_Bluetooth[0], deviceAddress)
				} else if (name1 == "fail" && deviceName != name0 && deviceName != name2 && deviceName != name3 && deviceName != name4) {
					AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[1], deviceName)
					AdapterData.Save(applicationContext, tableNamePage, columnUUid_Bluetooth[1], deviceAddress)
				} else if (name2 == "fail" && deviceName != name0 && deviceName != name1 && deviceName != name3 && deviceName != name4) {
					AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[2], deviceName)
					AdapterData.Save(applicationContext, tableNamePage, columnUUid_Bluetooth[2], deviceAddress)
				} else if (name3 == "fail" && deviceName != name0 && deviceName != name1 && deviceName != name2 && deviceName != name4) {
					AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[3], deviceName)
					AdapterData.Save(applicationContext, tableNamePage, columnUUid_Bluetooth[3], deviceAddress)
				} else if (name4 == "fail" && deviceName != name0 && deviceName != name1 && deviceName != name2 && deviceName != name3) {
					AdapterData.Save(applicationContext, tableNamePage, columnName_Bluetooth[4], deviceName)
					AdapterData.Save(applicationContext, tableNamePage, columnUUid_Bluetooth[4], deviceAddress)

				}
				if(!chkasynctask){
					setRepeatingAsyncTask()
				}

			} else {

				// Rejection resets the version state, drops the link, and marks the stored device
				// "fail", so the service connection does not reconnect to it.
				count_forOutloop = 0
				chksendver = false
				chk_ver3 = false
				mBluetoothLeService!!.disconnect()

				AdapterData.Save(this, tableDevice, columnDevice[1], "fail")
				AdapterData.Save(this, tableDevice, columnDevice[0], "fail")


			}
		}
	}

	/**
	 * Runs after service discovery. It keeps the HM_10 characteristic for send, then reads and
	 * subscribes to the first characteristic of the third service.
	 */
	private fun displayGattServices(gattServices: List<BluetoothGattService>?) {
		val style_HM_10 = UUID.fromString(SampleGattAttributes.HM_10)
		if (gattServices == null) return
		var uuid: String? = null
		val unknownServiceString = getResources().getString(R.string.unknown_service)
		val unknownCharaString = getResources().getString(R.string.unknown_characteristic)
		val gattServiceData = ArrayList<HashMap<String, String>>()
		val gattCharacteristicData = ArrayList<ArrayList<HashMap<String, String>>>()
		mGattCharacteristics = java.util.ArrayList()

		// Loops through available GATT Services.
		for (gattService in gattServices) {
			val currentServiceData = HashMap<String, String>()
			uuid = gattService.getUuid().toString()

			currentServiceData[listNAME] = SampleGattAttributes.lookup(uuid, unknownServiceString)
			currentServiceData[listUUID] = uuid
			gattServiceData += currentServiceData
			val gattCharacteristicGroupData = java.util.ArrayList<HashMap<String, String>>()
			val gattCharacteristics = gattService.getCharacteristics()
			val charas = java.util.ArrayList<BluetoothGattCharacteristic>()

			// Loops through available Characteristics.
			for (gattCharacteristic in gattCharacteristics) {
				charas.add(gattCharacteristic)
				val currentCharaData = HashMap<String, String>()
				uuid = gattCharacteristic.getUuid().toString()

				if (uuid == SampleGattAttributes.HM_10){
					// If several services contain the HM_10 characteristic, the one seen last is
					// kept.
					bluetoothGattCharacteristicHM_10 = gattService.getCharacteristic(style_HM_10)
				}


				currentCharaData[listNAME] = SampleGattAttributes.lookup(uuid, unknownCharaString)
				currentCharaData[listUUID] = uuid
				gattCharacteristicGroupData += currentCharaData
			}
			mGattCharacteristics.add(charas)

			gattCharacteristicData += gattCharacteristicGroupData
		}

		if (mGattCharacteristics != null) {
			// With fewer than three services, mDeviceAddress is cleared, so a later
			// onServiceConnected falls back to the stored address.
			if(mGattCharacteristics.size < 3){
				mDeviceAddress = null
			}else {
				val gattCharacteristic_read =
						mGattCharacteristics[2][0]
				Log.i("test", "characteristic=$gattCharacteristic_read")
				val charaProp = gattCharacteristic_read.properties
				// A readable characteristic marks the link ready for sending, and the listener
				// gets count_connect(1).
				if (charaProp and BluetoothGattCharacteristic.PROPERTY_READ > 0) {
					// If there is an active notification on a characteristic, clear
					// it first so it doesn't update the data field on the user interface.
					if (mNotifyCharacteristic != null) {
						mBluetoothLeService!!.setCharacteristicNotification(
								mNotifyCharacteristic!!, false
						)
						mNotifyCharacteristic = null
					}
					mBluetoothLeService!!.readCharacteristic(gattCharacteristic_read)
					Log.i("test", "readCharacteristic")

					chk_ready_send = true
					AppState.chk_readsend(chk_ready_send)

					mDataReceiveBluetoothListener?.count_connect(1)

				}
				// Remembering it lets the next discovery switch its notification off before
				// reading again.
				if (charaProp and BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

					mNotifyCharacteristic = gattCharacteristic_read

					mBluetoothLeService!!.setCharacteristicNotification(
							gattCharacteristic_read, true
					)
				} else {
					Log.i("vvvv", "testbluetooth1")


				}
			}
		}else{
			Log.i("vvvv", "testbluetooth2")
		}

	}

	/**
	 * Only one listener is kept, and a new call replaces the previous one. Several paths use it
	 * with !!, such as QC frames, long U& frames and displaytomain_delete, so a listener must be
	 * set before they run.
	 */
	fun setOnDataReceiveBluetooth(listener :  onDataReceiveBluetooth) {
		this.mDataReceiveBluetoothListener = listener
	}

	private var mDataReceiveBluetoothListener : onDataReceiveBluetooth? = null
	/**
	 * The receiver's onReceive runs on the main thread, so every callback fired from displayData
	 * runs there too.
	 */
	interface onDataReceiveBluetooth {
		fun resiver(msg : String,msg1 : String,persen_acp : Int)
		fun resivertest(msg : String)
		fun qq_open_dialog(isconnect : Boolean)
		fun datasend(mode : String,acp : Double,acp_persen : Double,acp_out : Double,m : String,acpsetmax_limit : Double,acpsetmax_off : Double)
		fun test(mode : String,persen_acp: Int)
		fun receiveData(address : String,data: Long)
		fun into_press(datain: Boolean)
		fun count_connect(m_procress : Int)
		fun isconnect(isconnect : Boolean)
		fun dataver(data : Double)
		fun ramble(save : Int,ena : Int,delay : Int,acp : Int,on_time : Int,off_time : Int)
		fun ssend(send_db_acp_min : Double,send_db_acp_max : Double,hName: String,vName: String,mode: String,mName : String,error: String,erroracp1: Double,erroracp2: Double,erroracp3: Double,erroracp1_out: Double,erroracp2_out: Double,erroracp3_out: Double)

	}
	/**
	 * displaytomain_connect stores the new device and restarts this activity, so onResume binds to
	 * it. recreate ends this instance before the new one binds, so the old onDestroy cannot tear
	 * down the new link.
	 */
	fun displaytomain_connect(uuid: String, name: String) {
		AdapterData.Save(this,tableDevice,columnDevice[1],uuid)
		AdapterData.Save(this,tableDevice,columnDevice[0],name)

		recreate()
	}
	/**
	 * With a live link and disconnect set, it tears down the receiver, binding, link and polling,
	 * and clears chkregister so onDestroy does not release them again. Otherwise it only forgets
	 * the stored device and drops the service reference, leaving any binding in place. Both paths
	 * need a listener set.
	 */
	fun displaytomain_delete(disconnect: Boolean) {

		if(disconnect && mConnected) {
			mDataReceiveBluetoothListener!!.count_connect(2)

			mConnected = false
			chkregister = false
			unregisterReceiver(mGattUpdateReceiver)
			unbindService(mServiceConnection)
			mBluetoothLeService!!.disconnect()
			mBluetoothLeService!!.close()

			setStopAsyncTask()
			mBluetoothLeService = null

			AdapterData.Save(this,tableDevice,columnDevice[1],"fail")
			AdapterData.Save(this,tableDevice,columnDevice[0],"fail")
		}else{
			mDataReceiveBluetoothListener!!.count_connect(2)

			AdapterData.Save(this,tableDevice,columnDevice[1],"fail")
			AdapterData.Save(this,tableDevice,columnDevice[0],"fail")
			mBluetoothLeService = null
		}
	}
	fun displaytomain(datain: Boolean) {
	}

	/**
	 * AppState is process-wide state read by other screens, and its values outlive this activity.
	 */
	object AppState {
		var ver = 2.06
		var chktomonitor = ""
		var chkmode = ""
		var chkconnect = false
		var chk_Ready_send = false
		var rambleSelect_mode = 0
		var ramble_acp = 0
		var ramble_delay = 0
		var ramble_time_on = 0
		var ramble_time_off = 0
		var ramble_enable = 0
		var ramble_save = 0
		var p_name = ""
		var m_name = ""
		var v_name = ""
		var h_name = ""
		var acp = 0
		var chk_touch = false
		var chk_Notouct = false
		var uuid = ""
		var acp_min = 100.0
		var acp_max = 0.0
		var error = "false"
		var erroracp1 = 0.0
		var erroracp2 = 0.0
		var erroracp3 = 0.0
		var erroracp1_out = 0.0
		var erroracp2_out = 0.0
		var erroracp3_out = 0.0
		var verH = ""
		var verF = ""
		var mode = ""
		var modil_car = ""
		var country = ""
		var city = ""
		var locality = ""
		var subLocality = ""
		var changpassword = false
		var car_type = ""
		var acp_persen = 0
		var latitude = 0.0
		var longitude = 0.0
		var speed_gps = 0f
		var high_from_sea = 0.0

		/**
		 * chkconnect is both a property and a function. A call with parentheses reaches the
		 * function, which just sets the property.
		 */
		fun chkconnect(msg: Boolean) {
			chkconnect = msg
		}

		fun changmonitor(msg: String) {
			chktomonitor = msg
		}

		fun chkmode(msg: String) {
			chkmode = msg
		}

		fun chk_readsend(msg: Boolean) {
			chk_Ready_send = msg
		}
	}

	/**
	 * doInBackground only logs and returns null.
	 */
	inner class BackgroundTask : AsyncTask<String, Void, String>() {
		override fun onPreExecute() {
			super.onPreExecute()
			Log.i("CanDo", "Start onPreExecute ")
		}

		override fun doInBackground(vararg strings: String): String? {
			Log.i("CanDo", "Start doInBackground ")
			return null
		}

		override fun onPostExecute(s: String) {
			super.onPostExecute(s)
		}
	}

}
