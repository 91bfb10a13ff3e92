/*
 * Declares the backend's endpoints for Retrofit. Each method names a path relative to the client's
 * base URL. @Query arguments go into the URL's query string, and @Body objects become the request
 * body through the converter the client is built with. Calls return an RxJava Single: nothing is
 * sent until it is subscribed, and each subscription sends its own request. Every get* call is a
 * GET and every other call is a POST, including POSTs that carry only query parameters and so have
 * an empty body. The user id is a String for car, record, address, medal and message calls but an
 * Int for tip, comment and collection calls, so an Int id must be turned into text for the former.
 */
package com.ixvoro.app.oil

import com.ixvoro.app.oil.base.BaseBean
import com.ixvoro.app.oil.base.JDReturnBean
import com.ixvoro.app.oil.bean.AllCar
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.bean.MyMessageBean
import com.ixvoro.app.oil.bean.PageBean
import com.ixvoro.app.oil.bean.SendIdea
import com.ixvoro.app.oil.bean.WeixinPayBean
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.dao.CarBrand
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.Medal
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.TodayOil
import com.ixvoro.app.oil.dao.User
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's calls. Every answer is the envelope BaseBean {code (0 = success), msg, data}.
 */
interface Api {
    @GET("getCarBrand")
    fun getCarBrand(): Single<BaseBean<List<CarBrand>>>

    @GET("getCarByBrand")
    fun getCarByBrand(@Query("brand") brand: String): Single<BaseBean<List<MyCar>>>

    @GET("getMyCars")
    fun getMyCars(@Query("userId") userId: String): Single<BaseBean<List<MyCar>>>

    /**
     * The whole MyCar travels as the body; the answer's data is typed Any, so nothing in it is
     * read as a car.
     */
    @POST("addMyCar")
    fun addMyCar(@Body myCar: MyCar): Single<BaseBean<Any>>

    /**
     * The car is identified by the pair userId and carId in the query; there is no body.
     */
    @POST("removeMyCar")
    fun removeMyCar(@Query("userId") userId: String, @Query("carId") carId: String): Single<BaseBean<Any>>

    @POST("updateMyShowCar")
    fun updateMyShowCar(@Query("userId") userId: String, @Query("carId") carId: String): Single<BaseBean<Any>>

    @GET("getAddress")
    fun getAddress(@Query("userId") userId: String): Single<BaseBean<Address>>

    @POST("addAddress")
    fun addAddress(@Body address: Address): Single<BaseBean<Any>>

    @POST("updateAddress")
    fun updateAddress(@Body address: Address): Single<BaseBean<Any>>

    /**
     * The record travels as the body and the car's tank capacity beside it as carTank;
     * AddOilActivity passes car.tank here and uses this call for new records.
     */
    @POST("addOilRecord")
    fun addOilRecord(@Body addOilRecord: AddOilRecord, @Query("carTank") carTank: Int): Single<BaseBean<Any>>

    /**
     * Same shape as addOilRecord; AddOilActivity sends this one when editing (flag 2).
     */
    @POST("updateOilRecord")
    fun updateOilRecord(@Body addOilRecord: AddOilRecord, @Query("carTank") carTank: Int): Single<BaseBean<Any>>

    @GET("getOilRecord")
    fun getOilRecord(@Query("userId") userId: String): Single<BaseBean<List<AddOilRecord>>>

    /**
     * Besides the record's id and user, the request carries a date string, the car id and the tank
     * capacity, all as query parameters.
     */
    @POST("removeOilRecord")
    fun removeOilRecord(
        @Query("recordId") recordId: String,
        @Query("userId") userId: String,
        @Query("nowDate") nowDate: String,
        @Query("carId") carId: String,
        @Query("carTank") carTank: Int
    ): Single<BaseBean<Any>>

    @GET("getExpenditure")
    fun getExpenditure(@Query("userId") userId: String): Single<BaseBean<List<Expenditure>>>

    @POST("addExpenditure")
    fun addExpenditure(@Body expenditure: Expenditure): Single<BaseBean<Any>>

    @POST("updateExpenditure")
    fun updateExpenditure(@Body expenditure: Expenditure): Single<BaseBean<Any>>

    @POST("deleteExpenditure")
    fun deleteExpenditure(@Query("expenditureId") expenditureId: String): Single<BaseBean<Any>>

    /**
     * count and pageNum go to the server as given, expType is passed along too, and the list comes
     * back wrapped in a PageBean.
     */
    @GET("getExpList")
    fun getExpList(
        @Query("userId") userId: Int,
        @Query("expType") expType: Int,
        @Query("count") count: Int,
        @Query("pageNum") pageNum: Int
    ): Single<BaseBean<PageBean<List<ExpBean>>>>

    @GET("getExp")
    fun getExp(@Query("expId") expId: Int, @Query("userId") userId: Int): Single<BaseBean<ExpBean>>

    /**
     * Collections and likes come in add/cut pairs on the same expId and userId; AppTest reads the
     * outcome back through getExp's collectExp and likeExp flags.
     */
    @POST("addCollect")
    fun addCollect(@Query("expId") expId: Int, @Query("userId") userId: Int): Single<BaseBean<Any>>

    @POST("cutCollect")
    fun cutCollect(@Query("expId") expId: Int, @Query("userId") userId: Int): Single<BaseBean<Any>>

    @POST("addLikeExp")
    fun addLikeExp(@Query("expId") expId: Int, @Query("userId") userId: Int): Single<BaseBean<Any>>

    @POST("cutLikeExp")
    fun cutLikeExp(@Query("expId") expId: Int, @Query("userId") userId: Int): Single<BaseBean<Any>>

    /**
     * userId makes the answer depend on the viewer: in AppTest a comment's likeComment turns true
     * for the user who called addLikeComment.
     */
    @GET("getCommentByExpId")
    fun getCommentByExpId(@Query("expId") expId: Int, @Query("userId") userId: Int): Single<BaseBean<List<Comment>>>

    /**
     * Lists the replies under one comment; AppTest counts replies here after sending them from the
     * reply screen.
     */
    @GET("getCommentByComId")
    fun getCommentByComId(@Query("commentId") commentId: Int, @Query("userId") userId: Int): Single<BaseBean<List<Comment>>>

    @POST("addLikeComment")
    fun addLikeComment(@Query("commentId") commentId: Int, @Query("userId") userId: Int): Single<BaseBean<Any>>

    @POST("cancelLikeComment")
    fun cancelLikeComment(@Query("commentId") commentId: Int, @Query("userId") userId: Int): Single<BaseBean<Any>>

    /**
     * Unlike most writes, the answer's data is the stored Comment rather than Any.
     */
    @POST("addComment")
    fun addComment(@Body comment: Comment): Single<BaseBean<Comment>>

    @GET("getCollectExpList")
    fun getCollectExpList(@Query("userId") userId: Int): Single<BaseBean<List<ExpBean>>>

    /**
     * code is the code from the WeChat auth response; in AppTest the returned User keeps the
     * userId passed in.
     */
    @POST("wxLogin")
    fun wxLogin(@Query("code") code: String, @Query("userId") userId: String): Single<BaseBean<User>>

    @POST("addUser")
    fun addUser(@Body user: User): Single<BaseBean<Any>>

    @POST("updateUserName")
    fun updateUserName(@Query("userId") userId: String, @Query("userName") userName: String): Single<BaseBean<Any>>

    @POST("updateUserLastTime")
    fun updateUserLastTime(@Query("userId") userId: String, @Query("lastTime") lastTime: String): Single<BaseBean<Any>>

    @POST("addIdea")
    fun addIdea(@Body idea: SendIdea): Single<BaseBean<Any>>

    @GET("getTodayOilPrice")
    fun getTodayOilPrice(): Single<BaseBean<TodayOil>>

    @GET("getMedal")
    fun getMedal(@Query("userId") userId: String): Single<BaseBean<List<Medal>>>

    @POST("addMedal")
    fun addMedal(@Query("userId") userId: String, @Query("medalId") medalId: String, @Query("exp") exp: Int): Single<BaseBean<Any>>

    @GET("getMessage")
    fun getMessage(@Query("userId") userId: String): Single<BaseBean<List<MyMessageBean>>>

    /**
     * Despite the name, the data is a Boolean, not a number.
     */
    @GET("getMsgCount")
    fun getMsgCount(@Query("userId") userId: String): Single<BaseBean<Boolean>>

    @POST("weixinPay")
    fun weixinPay(@Query("userId") userId: String, @Query("data") data: Int): Single<BaseBean<WeixinPayBean>>

    @POST("addShowAd")
    fun addShowAd(@Query("userId") userId: String): Single<BaseBean<Any>>

    @POST("addShareTimes")
    fun addShareTimes(@Query("userId") userId: String): Single<BaseBean<Any>>

    /**
     * Paged like getExpList, but without any user parameter.
     */
    @GET("getSavingCars")
    fun getSavingCars(@Query("count") count: Int, @Query("pageNum") pageNum: Int): Single<BaseBean<PageBean<List<AllCar>>>>

    @GET("getGasStations")
    fun getGasStations(@Query("userId") userId: String): Single<BaseBean<List<GasStation>>>

    @POST("updateGasStation")
    fun updateGasStation(@Body gasStation: GasStation): Single<BaseBean<Any>>

    /** On the JD rebate server (BaseModel.jdApi). */
    @GET("getRandomGoods")
    fun getRandomGoods(@Query("num") num: Int): Single<BaseBean<List<JDReturnBean>>>
}
