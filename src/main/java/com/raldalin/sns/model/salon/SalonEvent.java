/*
 * Maps one salon event to a Morphia document in the cairh_salon_event collection. @Property gives
 * each field its snake_case key, and noClassnameStored keeps the Java class name out of the stored
 * document. The id field doubles as the entity key through getKeyName, getKeyValue and
 * setKeyValue. initMethod turns null fields into 0L or the empty string. equals, hashCode and
 * toString are all built from the same eight fields, so any two events that compare equal also
 * hash alike.
 */
package com.raldalin.sns.model.salon;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 
 *沙龙对象
 */
@Entity(value = "cairh_salon_event", noClassnameStored = true)
public class SalonEvent extends BaseEntity {

	@SuppressWarnings("unused")
	@Property("id")
	private Long id;

	@SuppressWarnings("unused")
	@Property("salon_name")
	private String salonName;

	@SuppressWarnings("unused")
	@Property("poster")
	private String poster;
	
    @Property("salon_abstract")
    private String salonAbstract;

	@SuppressWarnings("unused")
	@Property("guest")
	private String guest;

	@SuppressWarnings("unused")
	@Property("palace")
	private String palace;

	@SuppressWarnings("unused")
	@Property("time")
	private String time;

	@SuppressWarnings("unused")
	@Property("booking_tel")
	private String bookingTel;

	@SuppressWarnings("unused")
	@Property("organizer")
	private String organizer;
	
	/**
	 * Integer value stored under release_time; its getter and setter sit at the end of the class,
	 * after the key methods.
	 */
	@Property("release_time")
	private Integer releaseTime;
	
	public SalonEvent() {
		super();
	}

	/**
	 * Sets only the key; the other fields stay null until a setter or initMethod fills them.
	 */
	public SalonEvent(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setSalonName(String value) {
		this.salonName = value;
	}

	public String getSalonName() {
		return this.salonName;
	}

	public void setPoster(String value) {
		this.poster = value;
	}

	public String getPoster() {
		return this.poster;
	}

	public void setGuest(String value) {
		this.guest = value;
	}

	public String getGuest() {
		return this.guest;
	}

	public void setPalace(String value) {
		this.palace = value;
	}

	public String getPalace() {
		return this.palace;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public String getTime() {
		return this.time;
	}
	
	public void setBookingTel(String value) {
		this.bookingTel = value;
	}

	public String getBookingTel() {
		return this.bookingTel;
	}
	
	public void setOrganizer(String value) {
		this.organizer = value;
	}

	public String getOrganizer() {
		return this.organizer;
	}

	@Override
	public String toString() {
		// ToStringBuilder's default style prints the class name, an @ and the identity hash in
		// hex, then the name=value pairs in brackets, showing a null field as <null>.
		return new ToStringBuilder(this).append("Id", getId())
		.append("SalonName", getSalonName()).append("Poster", getPoster()).append("Guest", getGuest())
		.append("Palace", getPalace()).append("Time", getTime()).append("BookingTel", getBookingTel()).append("Organizer", getOrganizer()).toString();
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder starts from 17 and, for each field, multiplies by 37 and adds that
		// field's hashCode, counting null as 0, so reordering the appends changes the result.
		return new HashCodeBuilder()
		.append(getId())
		.append(getSalonName()).append(getPoster()).append(getGuest())
		.append(getPalace()).append(getTime()).append(getBookingTel()).append(getOrganizer()).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// The instanceof test runs before the cast, so null and other types return false, while
		// instances of subclasses pass it.
		if (!(obj instanceof SalonEvent)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		final SalonEvent other = (SalonEvent) obj;
		// EqualsBuilder compares each pair null-safely with equals and skips the remaining pairs
		// once one differs.
		return new EqualsBuilder()
		.append(getId(), other.getId())
		.append(getSalonName(), other.getSalonName()).append(getPoster(), other.getPoster()).append(getGuest(), other.getGuest())
		.append(getPalace(), other.getPalace()).append(getTime(), other.getTime()).append(getBookingTel(), other.getBookingTel()).append(getOrganizer(), other.getOrganizer()).isEquals();
	}

	/**
	 * Only null fields are replaced, so a second call changes nothing; afterwards a null id reads
	 * back as 0L and a null name as an empty string.
	 */
	protected void initMethod() {
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.salonName == null) {
			this.salonName = "";
		}
		if (this.poster == null) {
			this.poster = "";
		}
		if (this.salonAbstract == null) {
            this.salonAbstract = "";
        }
		if (this.guest == null) {
			this.guest = "";
		}
		if (this.palace == null) {
			this.palace = "";
		}
		if (this.time == null) {
			this.time = "";
		}
		if (this.bookingTel == null) {
			this.bookingTel = "";
		}
		if (this.organizer == null) {
			this.organizer = "";
		}
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return id;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id = id;
	}

	@Override
	public boolean isIncrementId() {
		// Returns true here, while the stockId-keyed SagDepositStock and SagStock return false.
		return true;
	}

    public String getSalonAbstract() {
        return salonAbstract;
    }

    public void setSalonAbstract(String salonAbstract) {
        this.salonAbstract = salonAbstract;
    }

    public Integer getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(Integer releaseTime) {
        this.releaseTime = releaseTime;
    }

}
