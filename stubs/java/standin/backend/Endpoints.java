// Stand-in for the app's backend: the endpoints behind the app's Retrofit interfaces (app.data.api),
// each answer computed from the request and BackendServer's in-memory state.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static standin.backend.BackendServer.*;

final class Endpoints {
    static final JsonPrimitive TRUE = new JsonPrimitive(true);
    static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("y-M-d H:m:s");
    static final List<String> EDITABLE = Arrays.asList("AreaCode", "ContractId", "IdCardImgId", "SaltKey", "Status", "Education",
            "Trade", "EmergencyName", "EmergencyShip", "EmergencyPhone", "Name", "GenderStr", "Gender", "Nationality", "Mail",
            "Profession", "WorkPlace", "HeadPicUrl", "Describe");

    private Endpoints() {
    }

    static void register(BackendServer s) {
        // ---- sign-in (app token) ----
        s.route("user/send", 'A', c -> {
            String phone = c.s("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("手机号码格式有误");
            if (!md5(phone.substring(7) + phone.substring(4, 7) + phone.substring(0, 4)).equals(c.s("secretCode"))) {
                throw new Fail("校验码错误");
            }
            String code = s.newCode();
            s.smsCodes().put(phone, code);
            return ok(new JsonPrimitive(code));
        });
        s.route("user/AccountLogin", 'A', c -> {
            String phone = c.s("phone");
            checkCode(s, phone, c.s("secretCode"));
            JsonObject account = s.need("accounts", "phone", phone, "该手机号尚未开通账号");
            s.smsCodes().remove(phone);
            return ok(pub(account));
        });

        // ---- houses, butlers, messages ----
        s.route("house/GetHousesByAccount", 'U', c -> ok(pubAll(s.where("houses", "_accountId", c.s("accountId")), h -> {
            JsonObject x = new JsonObject();
            x.add("AppUser", pub(s.find("accounts", "AccountId", str(h, "_accountId"))));
            return x;
        })));
        s.route("house/GetHousesKeeperByHouseId", 'U', c -> ok(pubAll(s.where("butlers", "_houseId", c.s("houseId")), null)));
        s.route("Message/GetClubNews", 'U', c -> page(newestFirst(filter(s.list("news"), o -> true), "CreateDate"),
                c.i("PageIndex", 1), c.i("PageSize", 10), null));
        s.route("Message/GetUserNotice", 'U', c -> {
            List<JsonObject> mine = newestFirst(s.where("messages", "_userId", c.s("userId")), "CreateDate");
            JsonObject reply = page(mine, c.i("PageIndex", 1), c.i("PageSize", 10), null);
            for (JsonObject m : slice(mine, c.i("PageIndex", 1), c.i("PageSize", 10))) m.addProperty("IsRead", true);
            return reply;
        });
        s.route("Message/GetIsHaveNewNotice", 'U', c -> ok(new JsonPrimitive(filter(s.list("messages"),
                m -> c.s("userId") != null && c.s("userId").equals(str(m, "_userId")) && !m.get("IsRead").getAsBoolean()).size())));

        // ---- communities ----
        s.route("FindApartment/GetCommunitylist", 'U', c -> page(filter(s.list("communities"), o -> true),
                c.i("nPage", 1), c.i("nPageSize", 10), null));
        s.route("FindApartment/GetAppCommunityProductDetails", 'U', c -> {
            JsonObject detail = pub(s.need("communities", "CommunityId", c.s("CommunityId"), "小区不存在").get("_detail")).getAsJsonObject();
            for (JsonElement l : detail.getAsJsonArray("Layoutlist")) {
                l.getAsJsonObject().addProperty("count", layoutHouses(s, c.s("CommunityId"), str(l.getAsJsonObject(), "LayoutName")).size());
            }
            return ok(detail);
        });
        s.route("FindApartment/GetAppHouselist", 'U', c -> ok(pubAll(layoutHouses(s, c.s("CommunityId"), c.s("LayoutName")), null)));
        s.route("FindApartment/GetAppHouseDetails", 'U', c -> {
            JsonObject community = s.need("communities", "CommunityId", c.s("CommunityId"), "小区不存在");
            List<JsonObject> hs = filter(s.list("communityHouses"), h -> str(h, "houseId").equals(c.s("houseId")) && str(h, "_communityId").equals(c.s("CommunityId")));
            if (hs.isEmpty()) throw new Fail("房源不存在");
            JsonObject d = pub(community.get("_keeper")).getAsJsonObject();
            d.add("AppHouselistinfo", pub(hs.get(0)));
            d.add("Latitude", community.getAsJsonObject("_detail").get("Latitude"));
            d.add("Longitude", community.getAsJsonObject("_detail").get("Longitude"));
            d.add("HouseMatching", pub(hs.get(0).get("_rooms")));
            d.add("PaymentWay", pub(hs.get(0).get("_payments")));
            return ok(d);
        });

        // ---- electricity and payment ----
        s.route("ElectricMeter/GetUserElecOrderLog", 'U', c -> page(newestFirst(s.where("orders", "_meterId", c.s("ElectricMeterID")), "CreateDate"),
                c.i("PageIndex", 1), c.i("PageSize", 10), null));
        s.route("ElectricMeter/GetUserElectricMeter", 'U', c -> {
            JsonObject meter = s.find("meters", "_houseId", c.s("houseId"));
            JsonObject none = new JsonObject();
            none.addProperty("ElectricMeterId", "");
            return ok(meter == null ? none : pub(meter));
        });
        s.route("ElectricMeter/PostReportElectricMeterDay", 'U', c -> {
            List<JsonObject> days = newestFirst(s.where("usage", "_meterId", c.s("ElectricMeterID")), "RecordTime");
            List<JsonObject> last = new ArrayList<>(days.subList(0, Math.max(0, Math.min(c.i("SizeLimit", 7), days.size()))));
            Collections.reverse(last);
            return ok(pubAll(last, null));
        });
        s.route("Payment/CreateAliPay", 'U', c -> {
            JsonObject o = order(s, c, "支付宝", c.d("TotalMoney"));
            // A real Alipay app-pay order string is signed and carries app_id, method and
            // biz_content; this one is an unsigned string of plain fields.
            return ok(new JsonPrimitive(String.format(Locale.ROOT, "out_trade_no=%s&total_amount=%.2f&subject=%s&body=%s&timestamp=%s",
                    str(o, "OrderNum"), c.d("TotalMoney"), enc(str(o, "OrderTitle")), enc(c.s("OtherId")), enc(str(o, "CreateDate")))));
        });
        s.route("Payment/CreateWxPay", 'U', c -> {
            JsonObject o = order(s, c, "微信", c.d("TotalMoney") / 100);
            JsonObject w = new JsonObject();
            w.addProperty("NonceStr", UUID.randomUUID().toString().replace("-", ""));
            w.addProperty("Package", "Sign=WXPay");
            w.addProperty("PartnerId", "standin-partner");
            w.addProperty("PrepayId", "wx" + str(o, "OrderNum"));
            w.addProperty("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay's app signing also covers appid and appends the merchant key before
            // hashing; this sign is the uppercase MD5 of these five fields only.
            w.addProperty("Sign", md5("noncestr=" + str(w, "NonceStr") + "&package=Sign=WXPay&partnerid=standin-partner&prepayid="
                    + str(w, "PrepayId") + "&timestamp=" + str(w, "TimeStamp")).toUpperCase(Locale.ROOT));
            return ok(w);
        });

        // ---- lock ----
        s.route("Lock/GetLockIndexPageData", 'U', c -> ok(pub(s.need("locks", "_houseId", c.s("houseId"), "该房源暂未安装智能门锁"))));
        s.route("Key/GetKeyList", 'U', c -> page(s.where("keys", "_lockCode", c.s("LockCode")), c.i("PageIndex", 1), c.i("PageSize", 10), null));
        s.route("Key/AddICKey", 'U', c -> {
            String lockCode = str(s.need("locks", "LockCode", c.s("LockCode"), "门锁不存在"), "LockCode"), number = c.s("KeyNumber");
            List<JsonObject> same = filter(s.list("keys"), k -> lockCode.equals(str(k, "_lockCode")) && number != null && number.equals(str(k, "KeyCode")));
            JsonObject k = same.isEmpty() ? new JsonObject() : same.get(0);
            if (same.isEmpty()) {
                k.addProperty("_lockCode", lockCode);
                k.addProperty("KeyId", newId());
                s.list("keys").add(k);
            }
            JsonObject member = s.find("members", "SubUserId", c.s("SubTenantId"));
            boolean forever = c.i("UseLimitType", 0) == 0;
            k.addProperty("SubUserId", c.s("SubTenantId"));
            k.addProperty("SubName", str(member, "UserName"));
            k.addProperty("SubUserHeadPicUrl", str(member, "HeadPicUrl"));
            k.addProperty("TimeDescription", forever ? "永久" : "自定义");
            k.addProperty("StartTime", forever ? null : iso(c.s("BTime")));
            k.addProperty("EndTime", forever ? null : iso(c.s("ETime")));
            k.addProperty("UsedCount", c.i("UsedCount", 0));
            k.addProperty("IsDelete", false);
            k.addProperty("KeyCode", number);
            k.addProperty("UserMark", c.s("MarkName"));
            k.addProperty("IsSuccess", true);
            k.addProperty("Type", c.i("Type", 0));
            return ok(TRUE);
        });
        s.route("Key/DeleteICKey", 'U', c -> {
            s.list("keys").remove(s.need("keys", "KeyId", c.s("keyId"), "门卡不存在"));
            return ok(TRUE);
        });
        s.route("Key/AddOrUpDataCodeKey", 'U', c -> {
            JsonObject lock = s.need("locks", "LockCode", c.s("LockCode"), "门锁不存在");
            String keyId = c.s("KeyId"), secret = c.s("Secrect");
            if (secret == null || !secret.matches("\\d{6}")) throw new Fail("请输入6位数字密码");
            if (keyId != null && !keyId.isEmpty() && !keyId.equals(str(lock, "KeyId"))) throw new Fail("密码不存在");
            lock.addProperty("KeyId", keyId == null || keyId.isEmpty() ? newId() : keyId);
            lock.addProperty("CodeKey", secret);
            lock.addProperty("IsSuccess", true);
            return ok(TRUE);
        });
        s.route("Lock/GetUnlockLog", 'U', c -> {
            String lockCode = c.s("LockCode"), sub = c.s("SubTenantId"), from = c.s("Bdate"), to = c.s("Edate");
            boolean errorsOnly = c.i("CheckErrolog", 0) == 1;
            List<JsonObject> logs = filter(s.list("unlockLogs"), o -> {
                String t = str(o, "UnLockDateTime").replace('T', ' ');
                return str(o, "_lockCode").equals(lockCode) && (sub == null || sub.isEmpty() || sub.equals(str(o, "SubUserId")))
                        && (!errorsOnly || !o.get("IsSuccess").getAsBoolean())
                        && (from == null || from.isEmpty() || t.compareTo(from) >= 0) && (to == null || to.isEmpty() || t.compareTo(to) <= 0);
            });
            return page(newestFirst(logs, "UnLockDateTime"), c.i("PageIndex", 1), c.i("PageSize", 10), null);
        });

        // ---- lock members ----
        s.route("MemberShip/GetMemberShipList", 'U', c -> ok(pubAll(s.where("members", "_houseId", c.s("houseId")), null)));
        s.route("MemberShip/DeleteMemberShip", 'U', c -> {
            List<JsonObject> gone = s.where("members", "SubUserId", c.s("subUserId"));
            if (gone.isEmpty()) throw new Fail("成员不存在");
            for (JsonObject m : gone) s.list("members").remove(m);
            return ok(TRUE);
        });
        s.route("MemberShip/EditMemberShip", 'U', c -> {
            String houseId = str(s.need("locks", "LockCode", c.s("LockCode"), "门锁不存在"), "_houseId"), id = c.s("subUserId");
            JsonObject m;
            if (id == null || id.isEmpty()) {
                m = new JsonObject();
                m.addProperty("_houseId", houseId);
                m.addProperty("SubUserId", newId());
                m.addProperty("IsAuthenticated", false);
                s.list("members").add(m);
            } else {
                List<JsonObject> found = filter(s.list("members"), o -> id.equals(str(o, "SubUserId")) && houseId.equals(str(o, "_houseId")));
                if (found.isEmpty()) throw new Fail("成员不存在");
                m = found.get(0);
            }
            for (String key : new String[]{"HeadPicUrl", "UserName", "Phone"}) if (c.s(key) != null) m.addProperty(key, c.s(key));
            return ok(TRUE);
        });

        // ---- temporary passwords ----
        s.route("Key/TempKeyShareLogList", 'U', c -> {
            int left = sharesLeft(s, c.s("UserId"), c.s("HouseId"));
            String now = now();
            return page(newestFirst(shares(s, c.s("UserId"), c.s("HouseId")), "SendTime"), c.i("PageIndex", 1), c.i("PageSize", 10), o -> {
                JsonObject x = new JsonObject();
                x.addProperty("LeftTimes", left);
                int status = o.get("SendStatus").getAsInt();
                if ((status == 1 || status == 2) && str(o, "CloseTime").compareTo(now) < 0) x.addProperty("SendStatus", 3);
                return x;
            });
        });
        s.route("Key/GetTempKeyShareLogFlowList", 'U', c -> ok(pub(s.need("shares", "LogId", c.s("logId"), "分享记录不存在").get("_flows"))));
        s.route("Key/GetShareResult", 'U', c -> {
            s.need("locks", "LockCode", c.s("LockNumber"), "门锁不存在");
            if (sharesLeft(s, c.s("UserId"), c.s("HouseId")) <= 0) throw new Fail("当日密码申请个数已达到上限");
            String password = s.newCode(), now = now(), close = LocalDateTime.now().plusDays(1).format(ISO), name = c.s("ReceiveName"), phone = c.s("ReceivePhone");
            JsonObject log = new JsonObject();
            log.addProperty("_houseId", c.s("HouseId"));
            log.addProperty("_userId", c.s("UserId"));
            log.addProperty("_password", password);
            log.addProperty("LogId", newId());
            log.addProperty("ReceiveName", name);
            log.addProperty("SendModel", c.i("SendModel", 1));
            log.addProperty("SendStatus", 1);
            log.addProperty("SendTime", now);
            log.addProperty("CloseTime", close);
            JsonArray flows = new JsonArray();
            flows.add(flow(now, 1, "创建", name, "已生成临时密码"));
            if (phone != null && phone.length() == 11) flows.add(flow(now, 3, "发送", name, "短信已发送至" + phone.substring(0, 3) + "****" + phone.substring(7)));
            log.add("_flows", flows);
            s.list("shares").add(log);
            JsonObject r = new JsonObject();
            r.addProperty("Title", "临时开门密码");
            r.addProperty("Content", name + "，您的临时开门密码为" + password + "，请于" + close.replace('T', ' ').substring(0, 16) + "前使用，仅限一次。");
            r.addProperty("Img", "");
            r.addProperty("Url", c.base() + "share/" + str(log, "LogId"));
            return ok(r);
        });

        // ---- user ----
        s.route("user/GetUserDetailsInfo", 'U', c -> {
            JsonObject a = s.need("accounts", "SubUserId", c.s("subUserId"), "用户不存在");
            JsonObject info = a.has("_info") ? pub(a.get("_info")).getAsJsonObject() : new JsonObject();
            for (String key : new String[]{"AccountId", "TenantId", "SubUserId", "NickName"}) info.add(key, a.get(key));
            info.add("Mobile", a.get("phone"));
            if (c.s("houseId") != null) info.addProperty("HouseId", c.s("houseId"));
            return ok(info);
        });
        s.route("user/GetUserRoomInfo", 'U', c -> {
            List<JsonObject> hs = c.s("houseId") != null ? s.where("houses", "HouseID", c.s("houseId")) : s.where("houses", "_accountId", c.s("accountId"));
            if (hs.isEmpty() || !hs.get(0).has("_room")) throw new Fail("暂无房源信息");
            JsonObject a = s.find("accounts", "AccountId", str(hs.get(0), "_accountId")), info = a.getAsJsonObject("_info");
            JsonObject room = pub(hs.get(0).get("_room")).getAsJsonObject(), contract = room.getAsJsonObject("contractInfo");
            room.addProperty("HouseName", str(hs.get(0), "HouseName"));
            room.add("TenantId", a.get("TenantId"));
            room.add("NickName", a.get("NickName"));
            room.add("HeadPicUrl", info.get("HeadPicUrl"));
            room.add("TenantName", info.get("Name"));
            LocalDate start = LocalDate.parse(str(contract, "StartDate").substring(0, 10)), end = LocalDate.parse(str(contract, "CloseDate").substring(0, 10));
            contract.addProperty("TotalDays", ChronoUnit.DAYS.between(start, end));
            contract.addProperty("LeftTotalDays", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end)));
            return ok(room);
        });
        s.route("user/UpdateUserDetailsInfo", 'U', c -> {
            JsonObject a = s.need("accounts", "SubUserId", c.s("SubUserId"), "用户不存在");
            for (String key : EDITABLE) if (c.p.has(key)) a.getAsJsonObject("_info").add(key, c.p.get(key));
            if (c.s("NickName") != null) a.addProperty("NickName", c.s("NickName"));
            return ok(TRUE);
        });
        s.route("user/UpdateUserIDCardImg", 'U', c -> {
            JsonObject info = s.need("accounts", "TenantId", c.s("TenantId"), "用户不存在").getAsJsonObject("_info");
            if (c.s("IdCardNumber") == null || c.s("IdCardNumber").isEmpty()) throw new Fail("请输入身份证号码");
            info.addProperty("IdCardNumber", c.s("IdCardNumber").toUpperCase(Locale.ROOT));
            for (String key : new String[]{"IdFrontPicUrl", "IdBackPicUrl", "IdHandheldPicUrl"}) info.addProperty("_" + key, c.s(key));
            info.addProperty("IdCardImgId", newId());
            info.addProperty("IsValidate", false);
            return ok(TRUE);
        });
        s.route("user/ValidateIDCard", 'U', c -> {
            String own = str(s.need("accounts", "SubUserId", c.s("subUserId"), "用户不存在").getAsJsonObject("_info"), "IdCardNumber");
            boolean same = own != null && c.s("IDCard") != null && own.toUpperCase(Locale.ROOT).equals(c.s("IDCard").toUpperCase(Locale.ROOT));
            return same ? ok(new JsonPrimitive(true)) : fail("身份证号与本账号不符");
        });
        s.route("user/UpdateUserPhone", 'U', c -> {
            JsonObject a = s.need("accounts", "SubUserId", c.s("subUserId"), "用户不存在");
            String phone = c.s("phone");
            checkCode(s, phone, c.s("ValidateCode"));
            JsonObject other = s.find("accounts", "phone", phone);
            if (other != null && other != a) throw new Fail("该手机号已被其他账号使用");
            a.addProperty("phone", phone);
            s.smsCodes().remove(phone);
            return ok(TRUE);
        });
        s.route("Common/GetTenantEducation", 'U', c -> ok(pub(s.list("education"))));
        s.route("Common/GetTenantTrade", 'U', c -> ok(pub(s.list("trade"))));
        s.route("Common/GetPlaceWeather", 'U', c -> {
            String city = c.s("areaName") == null ? "" : c.s("areaName").replaceAll("[市县]$", "");
            JsonElement w = s.table("weather").get(city);
            if (w == null) throw new Fail("暂无" + city + "的天气信息");
            return ok(pub(w));
        });
    }

    // ---- helpers ----

    static void checkCode(BackendServer s, String phone, String code) {
        String sent = phone == null ? null : s.smsCodes().get(phone);
        if (sent == null || !sent.equals(code)) throw new Fail("验证码错误");
    }

    static List<JsonObject> layoutHouses(BackendServer s, String communityId, String layout) {
        return filter(s.list("communityHouses"), h -> str(h, "_communityId").equals(communityId)
                && (layout == null || layout.isEmpty() || layout.equals(str(h, "Layout"))));
    }

    static List<JsonObject> shares(BackendServer s, String userId, String houseId) {
        return filter(s.list("shares"), o -> String.valueOf(userId).equals(str(o, "_userId")) && String.valueOf(houseId).equals(str(o, "_houseId")));
    }

    static int sharesLeft(BackendServer s, String userId, String houseId) {
        String today = LocalDate.now().toString();
        return SHARES_PER_DAY - (int) shares(s, userId, houseId).stream().filter(o -> str(o, "SendTime").startsWith(today)).count();
    }

    static JsonObject flow(String time, int type, String typeName, String receiver, String remark) {
        JsonObject f = new JsonObject();
        f.addProperty("CreateDate", time);
        f.addProperty("OperationType", type);
        f.addProperty("OperationTypeName", typeName);
        f.addProperty("ReceiveName", receiver);
        f.addProperty("Remark", remark);
        return f;
    }

    /** A recharge order of the meter in OtherId, in state unpaid (Status 0): nothing here pays it. */
    static JsonObject order(BackendServer s, Call c, String payType, double yuan) {
        s.need("meters", "ElectricMeterId", c.s("OtherId"), "电表不存在");
        if (!(yuan > 0)) throw new Fail("充值金额有误");
        JsonObject o = new JsonObject();
        o.addProperty("_meterId", c.s("OtherId"));
        o.addProperty("_userId", c.s("UserId"));
        o.addProperty("Id", newId());
        o.addProperty("OrderNum", "E" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + s.newCode().substring(2));
        o.addProperty("BillNum", "B" + s.newCode());
        o.addProperty("OrderTitle", "电费充值");
        o.addProperty("NeedPayMoney", Math.round(yuan * 100) / 100.0);
        o.addProperty("ActualPayMoney", 0);
        o.addProperty("PayType", payType);
        o.addProperty("Status", 0);
        o.addProperty("CreateDate", now());
        s.list("orders").add(o);
        return o;
    }

    /** "2024-5-3 00:00:00" as sent by the card editor → "2024-05-03T00:00:00". */
    static String iso(String picked) {
        if (picked == null || picked.isEmpty()) return null;
        try {
            return LocalDateTime.parse(picked, PICKED).format(ISO);
        } catch (DateTimeParseException e) {
            throw new Fail("日期格式有误");
        }
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String enc(String v) {
        try {
            return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
