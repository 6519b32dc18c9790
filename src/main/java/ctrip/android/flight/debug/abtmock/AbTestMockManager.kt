/*
 * Returns locked A/B experiment versions in place of real results, while every other lookup goes
 * to the real manager captured at construction. The locked versions are kept in a map and saved as
 * JSON in the flight user-info store. When enabled, this class is written by reflection into the
 * shared manager's "abTestingManager" field. The on/off switch and the mock list are stored under
 * fixed keys, so getOrCreateInstance restores the last state by calling syncMockState once, right
 * after it creates the singleton. setMockVersion and removeMock write the whole map back after
 * each change.
 */
package ctrip.android.flight.debug.abtmock

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.env.Package
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.flight.data.db.FlightDBUtils
import ctrip.android.service.abtest.CtripABTestingManager
import ctrip.business.autotest.AutoTestConfigManager

/**
 * ABT Mock 模块,管理ABT Test的Mock
 */
class AbTestMockManager private constructor() : CtripABTestingManager() {
    private val mockSwitchKey = "FLIGHT_ABT_MOCK_SWITCH_KEY"

    private val mockDataKey = "FLIGHT_ABT_MOCK_DATA_KEY"

    private val abTestingManager = CtripABTestingManager.getInstance()

    /**
     * Filled from storage during construction. Keys are experiment codes; values hold only code
     * and version until a lookup marks them.
     */
    private val abtMockMap: HashMap<String, CtripABTestResultModel> = loadMockMap()

    companion object {
        private var instance: AbTestMockManager? = null

        fun getCurrentInstance() = instance

        fun setInstance(manager: AbTestMockManager?) {
            instance = manager
        }

        fun getOrCreateInstance(): AbTestMockManager {
            if (getCurrentInstance() == null) {
                // The instance is stored before syncMockState runs because enableMock calls
                // getOrCreateInstance, which would otherwise build a second instance.
                AbTestMockManager().also { setInstance(it) }
                getCurrentInstance()!!.syncMockState()
            }
            return getCurrentInstance()!!
        }

        /**
         * 测试环境或可显示调试入口的生产环境下,且非堡垒环境MCD包、AutoTest未开启调试功能时返回true
         */
        fun isDebugEnabled(): Boolean {
            // All three conditions must hold; in the bastion environment only non-MCD packages
            // pass the middle test.
            return (Env.isTestEnv() || Env.canShowDebugViewForProductEnv())
                    && (!Env.isBaolei() || !Package.isMCDPackage())
                    && !AutoTestConfigManager.isShowDebugFunc()
        }
    }

    override fun getABTestResultModelByExpCode(expCode: String?, params: Map<String, Any?>?): CtripABTestResultModel? {
        // A hit shows a toast on every call and changes the stored model: state becomes true and
        // the default version is set to the locked version, so callers reading either field see
        // the mock.
        return if (abtMockMap.containsKey(expCode) && abtMockMap[expCode] != null) {
            CommonUtil.showToastOnUiThread("${abtMockMap[expCode]?.expCode}已经锁定为${abtMockMap[expCode]?.expVersion}")
            abtMockMap[expCode]!!.apply {
                this.state = true
                this.expDefaultVersion = this.expVersion
            }
        } else {
            abTestingManager.getABTestResultModelByExpCode(expCode, params)
        }
    }

    fun enableMock() {
        if (!isMockActive()) {
            // 通过反射将单例中的abTestingManager替换为Mock实例
            ReflectUtil.setFieldValue(CtripABTestingManager.getInstance(), "abTestingManager", getOrCreateInstance())
            // Copies the real manager's cached results so that reads of the list through the mock
            // see the same data.
            getOrCreateInstance().abtestResultList = abTestingManager.abtestResultList
            FlightDBUtils.setUserInfo("", "NullCacheBean", mockSwitchKey, "true")
        }
    }

    fun disableMock() {
        if (isMockActive()) {
            // Set through the real manager: the mock's own delegate field has the same name.
            ReflectUtil.setFieldValue(abTestingManager, "abTestingManager", abTestingManager)
            FlightDBUtils.setUserInfo("", "NullCacheBean", mockSwitchKey, "false")
        }
    }

    fun isMockActive() = CtripABTestingManager.getInstance() is AbTestMockManager

    fun setMockVersion(expCode: String, blockVersion: String) {
        // Replaces any earlier entry: after setMockVersion("X", "B"), a lookup of "X" returns
        // version B.
        abtMockMap[expCode] = CtripABTestResultModel().apply {
            this.state = true
            this.expCode = expCode
            this.expVersion = blockVersion
        }
        persistMockMap()
    }

    /**
     * An empty string means the code has no mock.
     */
    fun getMockVersion(expCode: String): String = if (abtMockMap.containsKey(expCode) && abtMockMap[expCode] != null) {
        abtMockMap[expCode]!!.expVersion
    } else {
        ""
    }

    fun removeMock(expCode: String) {
        if (abtMockMap.containsKey(expCode)) {
            abtMockMap.remove(expCode)
        }
        persistMockMap()
    }

    fun persistMockMap() {
        // An empty map deletes the key instead of storing "[]", so loadMockMap later finds no
        // value and returns an empty map.
        if (abtMockMap.size <=0) {
            FlightDBUtils.deleteUserInfoItem("", "NullCacheBean", mockDataKey);
        }else {
            val array = JSONArray()
            for (model in abtMockMap.values) {
                val obj = JSONObject()
                obj.put("expCode", model.expCode)
                obj.put("expVersion", model.expVersion)
                array.add(obj)
            }
            FlightDBUtils.setUserInfo("", "NullCacheBean", mockDataKey, array.toJSONString())
        }
    }

    fun loadMockMap(): HashMap<String, CtripABTestResultModel> {
        val map = HashMap<String, CtripABTestResultModel>()
        val jsonString = FlightDBUtils.getUserInfoByKey("", "NullCacheBean", mockDataKey)?.item_value;
        val array = JSON.parseArray(if (jsonString.isNullOrEmpty()) "" else jsonString)
        // Each element is cast to a JSONObject; when two elements share an expCode, the later one
        // wins.
        array?.forEach {
            val model = CtripABTestResultModel().apply {
                this.expCode = (it as JSONObject).getString("expCode");
                this.expVersion = it.getString("expVersion")
            }
            map[model.expCode] = model
        }
        return map
    }

    private fun syncMockState() {
        // A missing key, or any value other than "true" in any letter case, counts as off.
        val isEnable = FlightDBUtils.getUserInfoByKey("", "NullCacheBean", mockSwitchKey)?.item_value?.toBoolean() ?: false
        if (isEnable) {
            enableMock()
            CommonUtil.showToastOnUiThread("机票ABT Mock Tool 已启动")
        } else {
            disableMock()
        }
        // Requests the models only when the real manager has no cached results yet.
        if (abTestingManager.abtestResultList.isNullOrEmpty()) {
            abTestingManager.sendGetABTestModels()
        }
    }
}
