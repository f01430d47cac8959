// Stand-in for the mrwujay "cascade" demo models (kankan.com.mrwujay.cascade.model): province -> cities -> districts with region ids, read from region/query_grouped_list.
package kankan.com.mrwujay.cascade.model;

import java.util.List;

public class ProvinceModel {
	private String name;
	private List<CityModel> cityList;

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public static class CityModel {
		private String name;
		private List<DistrictModel> districtList;

		public String getName() {
			return name;
		}

		public List<DistrictModel> getDistrictList() {
			return districtList;
		}
	}

	public static class DistrictModel {
		// 区县的 regionId
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
