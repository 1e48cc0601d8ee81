/*
 * Declares the Retrofit endpoints the app calls on the GPS server: vehicle tree and live
 * positions, track history, login, mileage, reverse geocoding, server time, and drymix weights,
 * pot operations, unlock weights and daily or monthly reports. Each method returns a Retrofit Call
 * whose body is a RestResult wrapping the typed payload; nothing is sent until the caller executes
 * or enqueues it. The form-encoded POST methods take a map whose entries become form fields, so
 * the caller builds every parameter name and value. The paths start with a slash, so they resolve
 * against the base URL's host and replace any path it carries.
 */
package com.velmevex.tankgps.api;

import com.velmevex.tankgps.model.BusGpsTree;
import com.velmevex.tankgps.model.BusMileage;
import com.velmevex.tankgps.model.DataUnlockWeight;
import com.velmevex.tankgps.model.DrymixMortarTree;
import com.velmevex.tankgps.model.DrymixPotOpration;
import com.velmevex.tankgps.model.DrymixWeight;
import com.velmevex.tankgps.model.ReptDrymix;
import com.velmevex.tankgps.model.RestResult;
import com.velmevex.tankgps.model.ServerTime;
import com.velmevex.tankgps.model.TrackGps;
import com.velmevex.tankgps.model.UserDetail;
import com.velmevex.tankgps.model.WzGeocoder;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VelmevexGpsService {

    /**
     * Returns one tree object, unlike the list-returning lookups below.
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/bus/getBusGpsTreeNew")
    Call<RestResult<BusGpsTree>> getBusGpsTreeNew(@FieldMap Map<String, Object> params);

    /**
     * Retrofit rejects a null key or value in this map when it builds the request.
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/memcached/getGpsByBusIds")
    Call<RestResult<List<TrackGps>>> getGpsByBusIds(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/wazertgpsserver/base/mongodb/findBusTrack")
    Call<RestResult<List<TrackGps>>> findBusTrack(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/wazertgpsserver/base/user/login")
    Call<RestResult<UserDetail>> login(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/wazertgpsserver/report/bus/selectMileageByBusID")
    Call<RestResult<BusMileage>> selectMileageByBusID(@FieldMap Map<String, Object> params);

    /**
     * Looks up the address for a GCJ-02 coordinate.
     */
    @GET("/wazertgpsserver/common/mapApiService/geocoder?platform=android")
    Call<RestResult<WzGeocoder>> geocoder(@Query("latGcj02") String latitude, @Query("lngGcj02") String longitude);

    /**
     * Takes no parameters and needs no form encoding.
     */
    @GET("/wazertgpsserver/common/serverTime/getServerTime")
    Call<RestResult<ServerTime>> getServerTime();

    @FormUrlEncoded
    @POST("/wazertgpsserver/report/drymix/selectDrymixWeight")
    Call<RestResult<List<DrymixWeight>>> selectDrymixWeight(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/wazertgpsserver/report/drymix/selectPotOpration")
    Call<RestResult<List<DrymixPotOpration>>> selectPotOpration(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/wazertgpsserver/report/drymix/selectDrymixUnlockWeightByBusIds")
    Call<RestResult<List<DataUnlockWeight>>> selectDrymixUnlockWeightByBusIds(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/wazertgpsserver/base/drymix/getDrymixMortarTree")
    Call<RestResult<DrymixMortarTree>> getDrymixMortarTree(@FieldMap Map<String, Object> params);

    /**
     * The daily and monthly reports share the ReptDrymix payload type and differ only in path.
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/report/drymix/selectReptDrymixDaily")
    Call<RestResult<List<ReptDrymix>>> selectReptDrymixDaily(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/wazertgpsserver/report/drymix/selectReptDrymixMonth")
    Call<RestResult<List<ReptDrymix>>> selectReptDrymixMonth(@FieldMap Map<String, Object> params);

}
