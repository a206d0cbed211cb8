package com.elvano.idscan.stickman;

import strings.StringDecoder;

public final class R {

	private R(){
	}

	public static final class string{
		
		public static final int static_resource_directory;

		  // Hands this class to the string decoder when it is loaded
		  static {
		      static_resource_directory = 0;
		      StringDecoder.init(string.class,1509);
		  }
		
		private string(){
		}
	}

}
