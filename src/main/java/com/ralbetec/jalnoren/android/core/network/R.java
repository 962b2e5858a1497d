package com.ralbetec.jalnoren.android.core.network;

public final class R {
	private R() {
		super();
	}
	public static final class string {
		public static final int network_app_name = 2131558464;
		public static final int network_business_des_key = 2131558465;
		public static final int network_business_product_id = 2131558466;
		public static final int network_business_secret_key = 2131558467;
		public static final int network_business_xxtea_key = 2131558468;
		public static final int network_ch_code = 2131558469;
		public static final int network_ch_id = 2131558470;
		public static final int network_des_key = 2131558471;
		public static final int network_product_id = 2131558472;
		public static final int network_project_id = 2131558473;
		public static final int network_sdk_ver_code = 2131558474;
		public static final int network_sdk_ver_name = 2131558475;
		public static final int network_secret_key = 2131558476;
		public static final int network_token_type = 2131558477;
		public static final int network_xxtea_key = 2131558478;
		private string() {
		}
	}
}
