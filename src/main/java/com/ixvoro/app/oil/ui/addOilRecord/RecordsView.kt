package com.ixvoro.app.oil.ui.addOilRecord

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.dao.AddOilRecord

interface RecordsView : BaseView {
    fun onDeleteSuccess(addOilRecord: AddOilRecord)
    /**
     * Cost records are reported by their expenditureId alone, while oil records come back as the whole
     * object.
     */
    fun onDeleteCostRecordSuccess(expenditureId : String)
}
