/*
 * Wraps every remote call of the app in one singleton. Each function forwards its arguments
 * unchanged to a method on api, or on jdApi for getGoodsEx alone, and reduces the server's
 * envelope to a single value. The envelope check is the same everywhere: code 0 means success, and
 * any other code becomes a RuntimeException carrying the server's msg. Query-style calls return
 * the envelope's data, while most mutating calls return msg instead. Both clients are built lazily
 * by RetrofitUtils from base URLs read from system properties, so no client is created until a
 * function first needs one.
 */
package com.ixvoro.app.oil.base

import com.ixvoro.app.oil.Api
import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.SendIdea
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.utils.RetrofitUtils
import okhttp3.RequestBody

/**
 * 该类为基本mode
 */
object BaseModel {
    /**
     * Created on first access and then reused by every function except getGoodsEx. Kotlin's
     * default lazy mode is synchronized, so concurrent first calls still build only one client.
     */
    val api: Api by lazy {
        // The base URL comes from the oil.api.url system property and is read once, during
        // initialization. If the property is unset, the built-in default is used. Setting the
        // property after the first call has no effect on this instance.
        RetrofitUtils.getApi(
            System.getProperty("oil.api.url", "http://203.0.113.10:8089/oil/"),
            Api::class.java
        )
    }

    /**
     * 京东返利接口
     */
    val jdApi: Api by lazy {
        // Built the same way as api, but from oil.jd.url. This gives a second client of the same
        // Api interface aimed at a different server, and only getGoodsEx calls through it.
        RetrofitUtils.getApi(
            System.getProperty("oil.jd.url", "http://203.0.113.10:8091/"),
            Api::class.java
        )
    }


    /**
     * Wraps a raw string as a request body typed with Constant.json. The string is sent as given,
     * with no serialization or validation here.
     */
    private fun getBody(params: String): RequestBody =
        RequestBody.create(Constant.json, params)

    /***
     * 获取汽车品牌
     */
    fun getCarBrand() =
        api.getCarBrand().map {
            // Every function below repeats this envelope rule: only code 0 counts as success. For
            // example, a response with code 1 and msg "x" throws RuntimeException("x") from inside
            // map, so no data is passed on for that response.
            if (it.code != 0) throw RuntimeException(it.msg)
            // On success the payload is returned without a null check, so a null data field
            // reaches the caller unchanged.
            it.data
        }

    /***
     * 通过汽车品牌获取车型列表
     * @param brand
     */
    fun getCarByBrand(brand: String) =
        api.getCarByBrand(brand).map {
            // The brand string is passed through as is, with no trimming or empty check before the
            // request.
            if (it.code != 0) throw RuntimeException(it.msg)
            it.data
        }

    /***
     * 我的车库
     * @param userId
     */
    fun getMyCars(userId: String) =
        api.getMyCars(userId).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.data
        }

    /***
     * 添加车辆
     * @param myCar
     */
    fun addMyCar(myCar: MyCar) =
        api.addMyCar(myCar).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            // Write calls like this one return the server's msg text rather than data, so the
            // result is only the confirmation text.
            it.msg
        }

    /***
     * 删除车辆
     * @param userId
     * @param carId
     */
    fun removeMyCar(userId: String, carId: String) =
        api.removeMyCar(userId, carId).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 显示车辆
     * @param userId
     * @param carId
     */
    fun updateMyShowCar(userId: String, carId: String) =
        api.updateMyShowCar(userId, carId).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 获取地址
     * @param userId
     */
    fun getAddress(userId: String) =
        api.getAddress(userId).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.data
        }

    /**
     * 更新地址
     * @param address
     */
    fun updateAddress(address: Address) =
        api.updateAddress(address).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /**
     * 添加地址
     * @param address
     */
    fun addAddress(address: Address) =
        api.addAddress(address).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 添加加油记录
     * @param addOilRecord
     * @param carTank
     */
    fun addOilRecord(addOilRecord: AddOilRecord, carTank: Int) =
        api.addOilRecord(addOilRecord, carTank).map {
            // carTank travels next to the record as a separate argument rather than inside
            // AddOilRecord. updateOilRecord and removeOilRecord take it the same way.
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 修改加油记录
     * @param addOilRecord
     * @param carTank
     * */

    fun updateOilRecord(addOilRecord: AddOilRecord, carTank: Int) =
        api.updateOilRecord(addOilRecord, carTank).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 获取加油记录
     * @param userId
     */
    fun getOilRecord(userId: String) =
        api.getOilRecord(userId).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.data
        }

    /***
     * 删除加油记录
     * @param recordId
     * @param userId
     * @param nowDate
     * @param carId
     * @param carTank
     */
    fun removeOilRecord(
        recordId: String,
        userId: String,
        nowDate: String,
        carId: String,
        carTank: Int
    ) =
        api.removeOilRecord(recordId, userId, nowDate, carId, carTank).map {
            // All five values are forwarded in the given order. Four of them are plain Strings, so
            // swapping two of them still compiles, and call sites must keep this order.
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 获取开销记录
     * @param userId
     */
    fun getCostRecord(userId: String) =
        api.getExpenditure(userId).map {
            // Named getCostRecord here but forwards to api.getExpenditure. The cost functions in
            // this group all map onto the Expenditure methods of Api.
            if (it.code != 0) throw RuntimeException(it.msg)
            it.data
        }

    /***
     * 添加开销记录
     * @param expenditure
     */
    fun addCostRecord(expenditure: Expenditure) =
        api.addExpenditure(expenditure).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 更新开销记录
     * @param expenditure
     */
    fun updateCostRecord(expenditure: Expenditure) =
        api.updateExpenditure(expenditure).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 删除开销记录
     * @param expenditureId
     */
    fun deleteCostRecord(expenditureId: String) =
        api.deleteExpenditure(expenditureId).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 获取小技巧的列表
     * @param userId
     * @param expType
     * @param count
     * @param pageNum
     */
    fun getExpList(userId: Int, expType: Int, count: Int, pageNum: Int) = api.getExpList(userId, expType, count, pageNum).map {
        // Paging is left to the server. count and pageNum are forwarded without range checks, so
        // zero or negative values reach the request as given.
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 获取小技巧详情
     * @param expId
     * @param userId
     */
    fun getExp(expId: Int, userId: Int) = api.getExp(expId,userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 添加收藏
     * @param expId
     * @param userId
     */
    fun addCollect(expId: Int, userId: Int) = api.addCollect(expId, userId).map {
        // Collect and like actions come in add/cut pairs, and each call makes its own request.
        // Nothing here tracks the current state, so calling add twice sends two requests and the
        // server decides the outcome.
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /***
     * 取消收藏
     * @param expId
     * @param userId
     */
    fun cutCollect(expId: Int, userId: Int) = api.cutCollect(expId, userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /***
     * 喜欢小技巧
     * @param expId
     * @param userId
     */
    fun addLikeExp(expId: Int, userId: Int) = api.addLikeExp(expId, userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /***
     * 取消喜欢小技巧
     * @param expId
     * @param userId
     */
    fun cutLikeExp(expId: Int, userId: Int) = api.cutLikeExp(expId, userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /***
     * 获取小技巧的评论
     * @param expId
     * @param userId
     */
    fun getCommentByExpId(expId: Int, userId: Int) = api.getCommentByExpId(expId, userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 获取评论的回复
     * @param commentId
     * @param userId
     */
    fun getCommentByComId(commentId: Int, userId: Int) = api.getCommentByComId(commentId, userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /**
     * 喜欢评论
     * @param commentId
     * @param userId
     */
    fun addLikeComment(commentId: Int, userId: Int) = api.addLikeComment(commentId, userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /**
     * 取消喜欢评论
     * @param commentId
     * @param userId
     */
    fun cancelLikeComment(commentId: Int, userId: Int) = api.cancelLikeComment(commentId, userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /***
     * 添加评论
     * @param comment
     */
    fun addComment(comment: Comment) =
        api.addComment(comment).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            // Unlike the other add functions, addComment returns data rather than msg, so its
            // caller receives the response payload.
            it.data
        }

    /**
     * 获取收藏的小技巧文章
     * @param userId
     */
    fun getCollectExpList(userId: Int) = api.getCollectExpList(userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 微信登陆接口
     * @param code
     * @param userId
     */
    fun wxLogin(code: String, userId: String) =
        api.wxLogin(code, userId).map {
            // Login returns the payload, not msg. A failed login surfaces only as the
            // RuntimeException above, carrying whatever msg the server sent.
            if (it.code != 0) throw RuntimeException(it.msg)
            it.data
        }

    /***
     * 添加用户
     * @param user
     */
    fun addUser(user: User) =
        api.addUser(user).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 更新名字
     * @param userId
     * @param userName
     */
    fun updateUserName(userId: String, userName: String) =
        api.updateUserName(userId, userName).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /**
     * 更新最后登陆时间
     * @param userId
     * @param lastTime
     */
    fun updateUserLastTime(userId: String, lastTime: String) =
        api.updateUserLastTime(userId, lastTime).map {
            // lastTime is a String formatted by the caller, and no parsing or format check happens
            // before it is sent.
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }

    /***
     * 添加意见
     * @param idea
     */
    fun addIdea(idea: SendIdea) =
        api.addIdea(idea).map {
            if (it.code != 0) throw RuntimeException(it.msg)
            it.msg
        }


    /**
     * 获取今日油价
     */
    fun getTodayOilPrice() = api.getTodayOilPrice().map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 获取用户勋章
     * @param userId
     */
    fun getMedal(userId: String) = api.getMedal(userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 获取消息
     * @param userId
     */
    fun getMessage(userId: String) = api.getMessage(userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 获取消息总个数
     * @param userId
     */
    fun getMsgCount(userId: String) = api.getMsgCount(userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /**
     * 发起微信支付
     * @param userId
     * @param data
     */
    fun weixinPay(userId: String, data: Int) = api.weixinPay(userId, data).map {
        // The payment request returns the payload from the server. The Int data argument is
        // forwarded unchanged.
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /**
     * 用户领取勋章
     * @param userId
     * @param medalId
     * @param exp
     */
    fun addMedal(userId: String, medalId: String, exp: Int) = api.addMedal(userId, medalId, exp).map {
        // exp is forwarded with the medal claim as a plain Int, with no bound applied.
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /**
     * 增加观看广告次数
     * @param userId
     */
    fun addShowAd(userId: String) = api.addShowAd(userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /**
     * 增加分享次数
     * @param userId
     */
    fun addShareTimes(userId: String) = api.addShareTimes(userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /***
     * 获取最佳车型
     * @param count
     * @param pageNum
     */
    fun getSavingCars(count: Int, pageNum: Int) = api.getSavingCars(count, pageNum).map {
        // Same paging contract as getExpList: count and pageNum go to the server without range
        // checks.
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }



    /***
     * 获取加油站列表
     * @param userId
     */
    fun getGasStation(userId: String) = api.getGasStations(userId).map {
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }

    /***
     * 向服务器提交加油站状态
     * @param gasStation
     */
    fun updateGasStation(gasStation: GasStation) = api.updateGasStation(gasStation).map {
        // Submitting a station returns msg only, and the GasStation object is sent as given.
        if (it.code != 0) throw RuntimeException(it.msg)
        it.msg
    }

    /**
     * 京东返利接口
     */
    fun getGoodsEx(num: Int) = jdApi.getRandomGoods(num).map {
        // The JD client follows the same envelope rule as the main one, so a non-zero code here
        // also throws with the server's msg. num is forwarded unchanged.
        if (it.code != 0) throw RuntimeException(it.msg)
        it.data
    }
}
