/*
 * Shows a debug screen that lists A/B experiments and lets the user pin, or mock, a version for
 * each one. getData copies the experiment list from CtripABTestingManager, filters it by code, and
 * turns it into title/info rows with locked rows first. It also stores that same filtered and
 * reordered list in mDataList, so a list position points to the matching experiment. The switch
 * turns mocking on or off in AbTestMockManager and shows or hides the search box and list. A long
 * press opens a version dialog whose choice is written to the manager and then redrawn.
 */
package ctrip.android.flight.debug.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import ctrip.android.flight.R
import ctrip.android.flight.debug.abtmock.AbTestMockManager
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment
import ctrip.android.flight.view.common.widget.CtripFlightSimpleSwitch
import ctrip.android.service.abtest.CtripABTestingManager
import ctrip.android.view.h5.debug.ABListAdapter

class FlightABTMockToolFragment : FlightBaseServiceFragment() {

  /**
   * Kept in the same order as the adapter rows, because showABSelectedView uses a list position as
   * an index into it.
   */
  var mDataList = ArrayList<CtripABTestingManager.CtripABTestResultModel>()
  lateinit var titleView: View
  lateinit var listView: ListView
  lateinit var searchTextView: TextView
  lateinit var switchView: CtripFlightSimpleSwitch
  var abtAdapter: ABListAdapter? = null
  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    val contentView = inflater?.inflate(R.layout.f_flight_abt_mock_title, null)
    titleView = contentView?.findViewById<View>(R.id.flt_abt_mock_title) as View
    listView = contentView?.findViewById<View>(R.id.flt_abt_mock_list) as ListView
    searchTextView = contentView?.findViewById<View>(R.id.flt_abt_mock_input) as TextView
    switchView = contentView?.findViewById<View>(R.id.flt_abt_mock_switch) as CtripFlightSimpleSwitch
    // This runs before initListener adds the change listener, so setting the switch's starting
    // state here never calls enableMock or disableMock.
    switchView.setChecked(AbTestMockManager.getOrCreateInstance().isMockActive())
    abtAdapter = ABListAdapter(context, getData(""))
    listView.adapter = abtAdapter
    listView.setOnItemLongClickListener { _, _, position, _ ->
      showABSelectedView(position)
      true
    }
    refreshView()
    initListener()
    return contentView
  }

  fun refreshView() {
    if(AbTestMockManager.getOrCreateInstance().isMockActive()) {
      searchTextView.visibility = View.VISIBLE
      listView.visibility = View.VISIBLE
    } else {
      // INVISIBLE hides the views but keeps their layout space.
      searchTextView.visibility = View.INVISIBLE
      listView.visibility = View.INVISIBLE
    }
  }

  fun initListener() {
    searchTextView.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(editable: Editable) {
        refreshDataList(editable.toString())
      }
    })
    switchView.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        AbTestMockManager.getOrCreateInstance().enableMock()
      } else {
        AbTestMockManager.getOrCreateInstance().disableMock()
      }
      refreshView()
    }
    titleView.setOnClickListener {
      // From far down the list, jumping to row 10 first keeps the smooth scroll to the top short.
      if(listView.firstVisiblePosition > 10) listView.setSelection(10)
      listView.smoothScrollToPosition(0)
    }
  }

  fun showABSelectedView(id: Int) {
    val builder = AlertDialog.Builder(activity)
    var title = "锁定后会置顶"
    val mockVersion = AbTestMockManager.getOrCreateInstance().getMockVersion(mDataList.get(id).expCode)
    // If the current mock version matches one of these letters, that item is relabeled with the
    // unlock prefix; a version outside A–H leaves every label as it is.
    var items = arrayOf("A", "B", "C", "D", "E", "F", "G", "H")
    if (!TextUtils.isEmpty(mockVersion)) {
      for (item in items) {
        if (item == mockVersion) {
          items[items.indexOf(item)] = "取消锁定" + item + "版"
        }
      }
      title = "更改锁定版本或解锁"
    }
    builder.setItems(items) { _, which ->
      val selectedItem = if (which < items.size) items[which] else "A"
      if (selectedItem.contains("取消锁定")) {
        AbTestMockManager.getOrCreateInstance().removeMock(mDataList.get(id).expCode)
        val title = "公共实验版本:" + mDataList.get(id).expVersion +
            " 锁定状态:未锁定"
        (abtAdapter?.getItem(id) as HashMap<String, String>)["info"] = title

      } else {
        AbTestMockManager.getOrCreateInstance().setMockVersion(mDataList.get(id).expCode, selectedItem)
        val title = "公共实验版本:" + mDataList.get(id).expVersion +
            " 锁定状态:" + selectedItem
        (abtAdapter?.getItem(id) as HashMap<String, String>)["info"] = title
      }
      // Rebuilds every row from the manager, so a newly locked experiment moves to the top and
      // mDataList is reordered to match.
      refreshDataList(searchTextView.text.toString())
    }.setTitle(title).show()
  }

  fun refreshDataList(filterText: String) {
    // The adapter gets the new rows, and the view is then told to redraw them.
    abtAdapter?.setDataList(getData(filterText))
    abtAdapter?.notifyDataSetChanged()
  }

  fun getData(filterText: String): ArrayList<HashMap<String, String>> {
    val result: ArrayList<HashMap<String, String>> = ArrayList()
    var lockedRows  = ArrayList<HashMap<String, String>>()

    // clone() gives a shallow copy, so the removeAll and addAll calls below reorder this copy and
    // leave the manager's list unchanged.
    val cloneList = CtripABTestingManager.getInstance().abtestResultList?.clone() as ArrayList<CtripABTestingManager.CtripABTestResultModel>?
    var lockedAb  = ArrayList<CtripABTestingManager.CtripABTestResultModel>()
    var filteredOutAb  = ArrayList<CtripABTestingManager.CtripABTestResultModel>()
    cloneList?.run {
      forEach {
        val map = HashMap<String, String>()
        // The match is a case-sensitive substring of expCode, and an empty filter keeps every
        // experiment.
        if(filterText.isNotEmpty() && !it.expCode.contains(filterText)){
          filteredOutAb.add(it)
        } else{
          val version = AbTestMockManager.getOrCreateInstance().getMockVersion(it.expCode)
          map["title"] = "实验编号:"+ it.expCode
          map["info"] = "公共实验版本:" + it.expVersion + " 锁定状态:" + (if(TextUtils.isEmpty(version)) "未锁定" else version)
          if(TextUtils.isEmpty(version)) {
            result.add(map)
          } else {
            lockedRows.add(map)
            lockedAb.add(it)
          }
        }
      }
      // Locked experiments are moved to the top
      removeAll(filteredOutAb)
      // Example: for [X unlocked, Y locked B, Z unlocked], both this list and result become [Y, X,
      // Z], so row 0 is Y.
      removeAll(lockedAb)
      addAll(0,lockedAb)
    }
    // If the manager has no list, mDataList keeps its previous contents, but an empty row list is
    // still returned.
    if (cloneList != null) mDataList = cloneList
    result.addAll(0,lockedRows)
    return result
  }

  companion object {
    /**
     * Outside code can read this, but only this class can change it.
     */
    var tag: String = "FlightABTMockToolFragment"
      private set
  }
}
