/*
 * Holds one choice in the appointment flow. Depending on which constructor builds it, it carries a
 * service with an id and tag, a stock code and memory size, or an address, shop codes and email.
 * Whatever fields are filled, identity rests only on the name in selService. equals compares that
 * name ignoring case and hashCode folds case the same way, so instances behave as matching keys in
 * hash-based collections regardless of letter case.
 */
package com.fennofen.mysingtel.domain.more.appointment;

import android.util.Log;

import java.io.Serializable;

public class SelectedService implements Serializable{
	private String selService;
	private int serviceNo;
	private String desc;
	private String stockCode,memorySize;
	private String prsShopCode, eShopCode, address,emailId;
	private String imageUrl;

    private String serviceId;

	private String tag;



	public String getServiceName() {
		return selService;
	}

	public void setSelService(String selService) {
		this.selService = selService;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public SelectedService() {
		
	}

    /**
     * Each constructor fills a different subset of fields; the fields it does not take stay null
     * or zero.
     */
    public SelectedService(String name, String desc,String serviceId,int serNo, String tag) {
		this.selService = name;
		this.desc = desc;
        this.serviceId = serviceId;
		this.serviceNo = serNo;
		this.tag=tag;
    }

	public SelectedService(int serNo,String name, String desc,String stockCode,String memorySize) {
		this.selService = name;
		this.desc = desc;
		this.stockCode = stockCode;
		serviceNo = serNo;
		this.memorySize = memorySize;
	}
	
	public SelectedService(int serNo,String name, String desc,String address, String ecode,String prCode,String emailId) {
		this.selService = name;
		this.desc = desc;
		serviceNo = serNo;
		this.address = address;
		eShopCode = ecode;
		prsShopCode= prCode;
		this.emailId= emailId;
	}
	
	public SelectedService(int serNo, String name, String desc) {
		selService = name;
		serviceNo = serNo;
		this.desc= desc;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEShopCode() {
		return eShopCode;
	}

	public void setEShopCode(String shopCode) {
		eShopCode = shopCode;
	}
	
	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	
	public String getPRSShopCode() {
		return prsShopCode;
	}

	public void setPRSShopCode(String prsShopCode) {
		this.prsShopCode = prsShopCode;
	}



	/**
	 * Logs each call, then treats two instances as equal when both names are null or when the
	 * names match under equalsIgnoreCase. serviceNo, desc and every other field are ignored, so
	 * "Mobile" with serviceNo 1 equals "MOBILE" with serviceNo 2. A null argument or one that is
	 * not a SelectedService gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		Log.d("TAG", "equals method");
		boolean flag = false;
		if (obj != null) {
			if (obj == this) {
				flag = true;
			} else {
				if (obj instanceof SelectedService) {
					SelectedService o = (SelectedService) obj;
					Log.d("TAG","sel ser in equals o.getSelService() : "+o.getServiceName()+"this.getSelService()"+this.getServiceName());
					if (o.getServiceName() == null ? this.getServiceName() == null
							: o.getServiceName().equalsIgnoreCase(this.getServiceName())) {
						flag = true;
						Log.d("TAG", "equals method true");
					} else {
						Log.d("TAG", "equals method false");
						flag = false;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Hashes each name character after upper- and then lower-casing it, the same folding
	 * equalsIgnoreCase uses, so names that are equal ignoring case get equal hashes. For example,
	 * "ab" gives 31*97+98 = 3105, and "AB" gives the same. A null name hashes to 0, which fits
	 * equals treating two null names as equal.
	 */
	@Override
	public int hashCode() {
		int h = 0;
		if (selService != null) {
			for (int i = 0; i < selService.length(); i++) {
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(selService.charAt(i)));
			}
		}
		return h;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public int getServiceNo() {
		return serviceNo;
	}

	public void setServiceNo(int serviceNo) {
		this.serviceNo = serviceNo;
	}

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

	public String getMemorySize() {
		return memorySize;
	}

	public void setMemorySize(String memorySize) {
		this.memorySize = memorySize;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
