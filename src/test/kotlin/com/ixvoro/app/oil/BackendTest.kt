/*
 * Checks that a car sent to the test server through BaseModel comes back in that user's car list
 * with isShow 0 and baseObjId 0L.
 */
package com.ixvoro.app.oil

import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.dao.MyCar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    @Test
    fun aCarAddedThroughBaseModelIsReadBack() {
        TestServer.start()
        BaseModel.addMyCar(MyCar(userId = 9001, carId = "c1", brand = "丰田", name = "卡罗拉 1.2T", tank = 50)).blockingGet()
        val cars = BaseModel.getMyCars("9001").blockingGet()
        assertEquals(listOf("c1" to 0), cars.map { it.carId to it.isShow })
        assertEquals(0L, cars[0].baseObjId)
    }
}
