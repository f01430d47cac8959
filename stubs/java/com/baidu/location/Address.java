// Stand-in for the Baidu location SDK (com.baidu.location): the address parts of a position.
package com.baidu.location;

public class Address {

	public final String province;
	public final String city;
	public final String district;

	private Address(Builder b) {
		province = b.province;
		city = b.city;
		district = b.district;
	}

	public static class Builder {
		private String province;
		private String city;
		private String district;

		public Builder province(String province) {
			this.province = province;
			return this;
		}

		public Builder city(String city) {
			this.city = city;
			return this;
		}

		public Builder district(String district) {
			this.district = district;
			return this;
		}

		public Address build() {
			return new Address(this);
		}
	}
}
