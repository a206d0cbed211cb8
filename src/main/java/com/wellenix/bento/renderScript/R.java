package com.wellenix.bento.renderScript;

import strings.StringDecoder;

public final class R {

	private R(){
	}

	public static final class string{
		
		public static final int app_name = 0;

		  // Hands this class to the string decoder when it is loaded
		  static {StringDecoder.init(string.class,1071);}
		
		private string(){
		}
	}

}
