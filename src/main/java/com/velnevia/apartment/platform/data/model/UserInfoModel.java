/*
 * Holds a user's profile as public fields with accessors: account identifiers, emergency contact
 * and identity details. It gives the object value semantics through equals and hashCode, plus a
 * shallow clone. equals and hashCode cover the same twenty-five fields and leave Describe and
 * SubUserId out of both, so two profiles differing only in those count as equal and hash alike. A
 * field added to one method must also go into the other, or equal objects stop hashing equally.
 * Changing a compared field after the object is used as a HashMap key or HashSet element leaves it
 * filed under its old hash.
 */
package com.velnevia.apartment.platform.data.model;

/**
 * Implementing Cloneable is what lets Object.clone succeed in clone() instead of throwing
 * CloneNotSupportedException.
 */
public class UserInfoModel implements Cloneable{
    public String AccountId;
    public String AreaCode;
    public String TenantId;
    public String ContractId;
    public String IdCardImgId;
    public String HouseId;
    public String NickName;
    public String SaltKey;
    public String SubUserId;
    /**
     * The int fields read 0 when never set, which cannot be told apart from an explicit 0.
     */
    public int Status;
    public int Education;
    public int Trade;
    /**
     * Boxed, so it can be null; unboxing a null into a boolean throws NullPointerException.
     */
    public Boolean IsValidate;
    public String EmergencyName;
    public String EmergencyShip;
    public String EmergencyPhone;
    public String Name;
    public String GenderStr;
    /**
     * Boxed like IsValidate; GenderStr is a separate field, and nothing here keeps the two in
     * step.
     */
    public Boolean Gender;
    public String Nationality;
    public String Mobile;
    public String Mail;
    public String IdCardNumber;
    public String Profession;
    public String WorkPlace;
    public String HeadPicUrl;
    public String Describe;

    /**
     * The no-arg constructor leaves every reference field null and every int 0.
     */
    public UserInfoModel(){
    }

    public String getAccountId() {
        return AccountId;
    }

    /**
     * Each setter parameter shadows its field, hence the this. prefix. setAreaCode assigns
     * directly because its parameter name differs in case.
     */
    public void setAccountId(String AccountId) {
        this.AccountId = AccountId;
    }

    public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String TenantId) {
        this.TenantId = TenantId;
    }

    public String getContractId() {
        return ContractId;
    }

    public void setContractId(String ContractId) {
        this.ContractId = ContractId;
    }

    public String getIdCardImgId() {
        return IdCardImgId;
    }

    public void setIdCardImgId(String IdCardImgId) {
        this.IdCardImgId = IdCardImgId;
    }

    public String getHouseId() {
        return HouseId;
    }

    public void setHouseId(String HouseId) {
        this.HouseId = HouseId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getSaltKey() {
        return SaltKey;
    }

    public void setSaltKey(String SaltKey) {
        this.SaltKey = SaltKey;
    }

    public String getSubUserId() {
        return SubUserId;
    }

    public void setSubUserId(String SubUserId) {
        this.SubUserId = SubUserId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getEducation() {
        return Education;
    }

    public void setEducation(int Education) {
        this.Education = Education;
    }

    public int getTrade() {
        return Trade;
    }

    public void setTrade(int Trade) {
        this.Trade = Trade;
    }

    public Boolean isValidate() {
        return IsValidate;
    }

    /**
     * Accepts null: in hashCode a null hashes the same as false.
     */
    public void setValidate(Boolean IsValidate) {
        this.IsValidate = IsValidate;
    }

    public String getEmergencyName() {
        return EmergencyName;
    }

    public void setEmergencyName(String EmergencyName) {
        this.EmergencyName = EmergencyName;
    }

    public String getEmergencyShip() {
        return EmergencyShip;
    }

    public void setEmergencyShip(String EmergencyShip) {
        this.EmergencyShip = EmergencyShip;
    }

    public String getEmergencyPhone() {
        return EmergencyPhone;
    }

    public void setEmergencyPhone(String EmergencyPhone) {
        this.EmergencyPhone = EmergencyPhone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getGenderStr() {
        return GenderStr;
    }

    public void setGenderStr(String GenderStr) {
        this.GenderStr = GenderStr;
    }

    public Boolean isGender() {
        return Gender;
    }

    public void setGender(Boolean Gender) {
        this.Gender = Gender;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String Nationality) {
        this.Nationality = Nationality;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getMail() {
        return Mail;
    }

    public void setMail(String Mail) {
        this.Mail = Mail;
    }

    public String getIdCardNumber() {
        return IdCardNumber;
    }

    public void setIdCardNumber(String IdCardNumber) {
        this.IdCardNumber = IdCardNumber;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String Profession) {
        this.Profession = Profession;
    }

    public String getWorkPlace() {
        return WorkPlace;
    }

    public void setWorkPlace(String WorkPlace) {
        this.WorkPlace = WorkPlace;
    }

    public String getHeadPicUrl() {
        return HeadPicUrl;
    }

    public void setHeadPicUrl(String HeadPicUrl) {
        this.HeadPicUrl = HeadPicUrl;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    /**
     * The same-reference test returns early. Comparing getClass rather than using instanceof means
     * an instance of a subclass never equals a UserInfoModel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UserInfoModel.class != o.getClass()) {
            return false;
        }
        UserInfoModel that = (UserInfoModel) o;
        // The int and Boolean fields are compared first. Each String field is then checked
        // null-aware: both null match, one null fails, and otherwise String.equals decides.
        if (Status != that.Status || Education != that.Education || Trade != that.Trade || IsValidate != that.IsValidate || Gender != that.Gender) {
            return false;
        }
        // The order of these checks only changes how soon a mismatch returns, not the result.
        if (TenantId != null ? !TenantId.equals(that.TenantId) : that.TenantId != null) {
            return false;
        }
        if (AccountId != null ? !AccountId.equals(that.AccountId) : that.AccountId != null) {
            return false;
        }
        if (IdCardImgId != null ? !IdCardImgId.equals(that.IdCardImgId) : that.IdCardImgId != null) {
            return false;
        }
        if (ContractId != null ? !ContractId.equals(that.ContractId) : that.ContractId != null) {
            return false;
        }
        if (HouseId != null ? !HouseId.equals(that.HouseId) : that.HouseId != null) {
            return false;
        }
        if (NickName != null ? !NickName.equals(that.NickName) : that.NickName != null) {
            return false;
        }
        if (SaltKey != null ? !SaltKey.equals(that.SaltKey) : that.SaltKey != null) {
            return false;
        }
        if (EmergencyName != null ? !EmergencyName.equals(that.EmergencyName) : that.EmergencyName != null) {
            return false;
        }
        if (EmergencyShip != null ? !EmergencyShip.equals(that.EmergencyShip) : that.EmergencyShip != null) {
            return false;
        }
        if (EmergencyPhone != null ? !EmergencyPhone.equals(that.EmergencyPhone) : that.EmergencyPhone != null) {
            return false;
        }
        if (Name != null ? !Name.equals(that.Name) : that.Name != null) {
            return false;
        }
        if (GenderStr != null ? !GenderStr.equals(that.GenderStr) : that.GenderStr != null) {
            return false;
        }
        if (Nationality != null ? !Nationality.equals(that.Nationality) : that.Nationality != null) {
            return false;
        }
        if (Mobile != null ? !Mobile.equals(that.Mobile) : that.Mobile != null) {
            return false;
        }
        if (Mail != null ? !Mail.equals(that.Mail) : that.Mail != null) {
            return false;
        }
        if (IdCardNumber != null ? !IdCardNumber.equals(that.IdCardNumber) : that.IdCardNumber != null) {
            return false;
        }
        if (Profession != null ? !Profession.equals(that.Profession) : that.Profession != null) {
            return false;
        }
        if (WorkPlace != null ? !WorkPlace.equals(that.WorkPlace) : that.WorkPlace != null) {
            return false;
        }
        if (HeadPicUrl != null ? !HeadPicUrl.equals(that.HeadPicUrl) : that.HeadPicUrl != null) {
            return false;
        }
        // AreaCode is the last compared field, so its null-aware result becomes the method's
        // result.
        return AreaCode != null ? AreaCode.equals(that.AreaCode) : that.AreaCode == null;

    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, using 0 for a
     * null String. Ints add their own value. For example, if only Trade were 1, the result would
     * be 31 to the 15th power, wrapped to int, because fifteen steps follow Trade.
     */
    @Override
    public int hashCode() {
        int result = TenantId != null ? TenantId.hashCode() : 0;
        result = 31 * result + (AccountId != null ? AccountId.hashCode() : 0);
        result = 31 * result + (IdCardImgId != null ? IdCardImgId.hashCode() : 0);
        result = 31 * result + (ContractId != null ? ContractId.hashCode() : 0);
        result = 31 * result + (HouseId != null ? HouseId.hashCode() : 0);
        result = 31 * result + (NickName != null ? NickName.hashCode() : 0);
        result = 31 * result + (SaltKey != null ? SaltKey.hashCode() : 0);
        result = 31 * result + Status;
        result = 31 * result + Education;
        result = 31 * result + Trade;
        // Boolean fields add 1 only for true, so null and false hash alike; objects that equals
        // accepts still hash equally.
        result = 31 * result + (IsValidate != null && IsValidate ? 1 : 0);
        result = 31 * result + (EmergencyName != null ? EmergencyName.hashCode() : 0);
        result = 31 * result + (EmergencyShip != null ? EmergencyShip.hashCode() : 0);
        result = 31 * result + (EmergencyPhone != null ? EmergencyPhone.hashCode() : 0);
        result = 31 * result + (Name != null ? Name.hashCode() : 0);
        result = 31 * result + (GenderStr != null ? GenderStr.hashCode() : 0);
        result = 31 * result + (Gender != null && Gender ? 1 : 0);
        result = 31 * result + (Nationality != null ? Nationality.hashCode() : 0);
        result = 31 * result + (Mobile != null ? Mobile.hashCode() : 0);
        result = 31 * result + (Mail != null ? Mail.hashCode() : 0);
        result = 31 * result + (IdCardNumber != null ? IdCardNumber.hashCode() : 0);
        result = 31 * result + (Profession != null ? Profession.hashCode() : 0);
        result = 31 * result + (WorkPlace != null ? WorkPlace.hashCode() : 0);
        result = 31 * result + (HeadPicUrl != null ? HeadPicUrl.hashCode() : 0);
        result = 31 * result + (AreaCode != null ? AreaCode.hashCode() : 0);
        return result;
    }

    /**
     * Object.clone copies each field value, so the copy shares the same String and Boolean
     * references. Later assigning a field on one object never touches the other. The throws clause
     * stays, so callers must still handle the checked exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
