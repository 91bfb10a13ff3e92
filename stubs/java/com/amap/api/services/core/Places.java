/* Amap stand-in (the served Amap jars need an Android-only native renderer, a device and Amap's servers): only the members the app calls. */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

/** The small place list that the stand-in search, input tips and map read. */
public class Places {
    public static class Place {
        public final String name, typeCode, cityCode, district, address;
        public final double latitude, longitude;

        Place(String name, String typeCode, String cityCode, String district, String address, double latitude, double longitude) {
            this.name = name;
            this.typeCode = typeCode;
            this.cityCode = cityCode;
            this.district = district;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** 010100: petrol station; 120300: residential; 120201: company; 150200: railway station. */
    public static final List<Place> ALL = List.of(
            new Place("中国石化长安街加油站", "010100", "010", "东城区", "长安街88号", 39.9075, 116.4010),
            new Place("中国石油前门加油站", "010100", "010", "西城区", "前门西大街12号", 39.9002, 116.3920),
            new Place("壳牌王府井加油站", "010100", "010", "东城区", "王府井大街201号", 39.9150, 116.4105),
            new Place("中国石化望京加油站", "010100", "010", "朝阳区", "望京街9号", 39.9960, 116.4700),
            new Place("阳光小区", "120300", "010", "朝阳区", "朝阳路100号", 39.9210, 116.4600),
            new Place("幸福家园", "120300", "010", "海淀区", "学院路5号", 39.9850, 116.3500),
            new Place("中关村科技大厦", "120201", "010", "海淀区", "中关村大街27号", 39.9830, 116.3160),
            new Place("国贸中心", "120201", "010", "朝阳区", "建国门外大街1号", 39.9087, 116.4590),
            new Place("北京西站", "150200", "010", "丰台区", "莲花池东路118号", 39.8950, 116.3220),
            new Place("天津站", "150200", "022", "河北区", "新纬路1号", 39.1360, 117.2100),
            new Place("中国石油天津站加油站", "010100", "022", "河北区", "新纬路20号", 39.1380, 117.2130));

    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static List<Place> near(double latitude, double longitude, double radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : ALL) {
            if (distance(latitude, longitude, place.latitude, place.longitude) <= radius) found.add(place);
        }
        return found;
    }

    public static String cityCodeNear(double latitude, double longitude) {
        Place nearest = null;
        for (Place place : ALL) {
            if (nearest == null || distance(latitude, longitude, place.latitude, place.longitude)
                    < distance(latitude, longitude, nearest.latitude, nearest.longitude)) nearest = place;
        }
        return nearest.cityCode;
    }
}
