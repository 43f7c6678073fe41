// Stand-in for the Baidu map SDK's ReverseGeoCodeResult. The stand-in knows no streets or regions: the
// address is the coordinates that were asked about, the region parts are empty and there are no places.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final LatLng location;
	private final AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
	}

	public static class AddressComponent {
		public String province = "";
		public String city = "";
		public String district = "";
	}

	public String getAddress() {
		return location.latitude + "," + location.longitude;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public String getSematicDescription() {
		return "";
	}

	public List<PoiInfo> getPoiList() {
		return new ArrayList<>();
	}
}
