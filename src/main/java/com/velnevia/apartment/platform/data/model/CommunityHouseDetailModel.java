/*
 * Holds one house's detail for Gson. @SerializedName maps the server's key names onto the room
 * info, the equipment list and the payment-way list, while the other fields bind by exact name.
 * The list element types implement Parcelable, so single entries can travel in a Bundle or Intent.
 */
package com.velnevia.apartment.platform.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityHouseDetailModel {

    @SerializedName("AppHouselistinfo")
    public RoomInfo roomInfo;
    public double Latitude;
    public double Longitude;
    @SerializedName("HouseMatching")
    public List<RoomEquipment> roomEquipmentList;
    @SerializedName("PaymentWay")
    public List<PaymentWay> paymentWayList;
    public String HousekeeperName;
    public String OwnPhone;
    public String keeperImgUrl;

    /**
     * Its Parcel constructor and writeToParcel must handle the same fields in the same order.
     * Reordering or adding a field on one side only makes reads return the wrong values.
     */
    public static class RoomEquipment implements Parcelable {

        public String Roomid;
        public String TypeName;
        public String Describe;
        public double Area;
        public String ImgUrl;
        public String Towards;

        /**
         * Reads in exactly the order writeToParcel writes: four strings and a double, then two
         * strings.
         */
        public RoomEquipment(Parcel in) {
            Roomid = in.readString();
            TypeName = in.readString();
            Describe = in.readString();
            Area = in.readDouble();
            ImgUrl = in.readString();
            Towards = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Roomid);
            dest.writeString(TypeName);
            dest.writeString(Describe);
            dest.writeDouble(Area);
            dest.writeString(ImgUrl);
            dest.writeString(Towards);
        }

        @Override
        public int describeContents() {
            // 0 reports that the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild instances, and
         * arrays of them, from a Parcel.
         */
        public static final Creator<RoomEquipment> CREATOR = new Creator<RoomEquipment>() {
            @Override
            public RoomEquipment createFromParcel(Parcel in) {
                return new RoomEquipment(in);
            }

            @Override
            public RoomEquipment[] newArray(int size) {
                return new RoomEquipment[size];
            }
        };
    }

    /**
     * Parcels its name, then its rent, then its deposit. The constructor below reads them back in
     * that same order.
     */
    public static class PaymentWay implements Parcelable {

        public String PaymentName;
        public double Rent;
        public double CashPledge;

        public PaymentWay(Parcel in) {
            PaymentName = in.readString();
            Rent = in.readDouble();
            CashPledge = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(PaymentName);
            dest.writeDouble(Rent);
            dest.writeDouble(CashPledge);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PaymentWay> CREATOR = new Creator<PaymentWay>() {
            @Override
            public PaymentWay createFromParcel(Parcel in) {
                return new PaymentWay(in);
            }

            @Override
            public PaymentWay[] newArray(int size) {
                return new PaymentWay[size];
            }
        };
    }

    /**
     * Has the same fields as CommunityHouseModel, with no getters or setters.
     */
    public static class RoomInfo {
        public String Layout;
        public int FloorNumber;
        public String Layoutinfo;
        public double Area;
        public String Address;
        public String ImgUrl;
        public String ProductType;
        public String PayTypes;
        public double Rent;
        public String houseId;
        public String Towards;
    }
}
