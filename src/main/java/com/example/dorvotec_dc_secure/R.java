package com.example.dorvotec_dc_secure;

import strings.StringDecoder;

public final class R {
   private R() {
   }

   public static final class attr {
      public static final int activityAction = 0;
      public static final int activityName = 0;
      public static final int alpha = 0;
      public static final int alwaysExpand = 0;
      public static final int clearTop = 0;
      public static final int finishPrimaryWithSecondary = 0;
      public static final int finishSecondaryWithPrimary = 0;
      public static final int font = 0;
      public static final int fontProviderAuthority = 0;
      public static final int fontProviderCerts = 0;
      public static final int fontProviderFetchStrategy = 0;
      public static final int fontProviderFetchTimeout = 0;
      public static final int fontProviderPackage = 0;
      public static final int fontProviderQuery = 0;
      public static final int fontProviderSystemFontFamily = 0;
      public static final int fontStyle = 0;
      public static final int fontVariationSettings = 0;
      public static final int fontWeight = 0;
      public static final int nestedScrollViewStyle = 0;
      public static final int placeholderActivityName = 0;
      public static final int primaryActivityName = 0;
      public static final int queryPatterns = 0;
      public static final int secondaryActivityAction = 0;
      public static final int secondaryActivityName = 0;
      public static final int shortcutMatchRequired = 0;
      public static final int splitLayoutDirection = 0;
      public static final int splitMinSmallestWidth = 0;
      public static final int splitMinWidth = 0;
      public static final int splitRatio = 0;
      public static final int ttcIndex = 0;

      static {
         StringDecoder.decode(attr.class, 343);
      }

      private attr() {
      }
   }

   public static final class color {
      public static final int androidx_core_ripple_material_light = 0;
      public static final int androidx_core_secondary_text_default_material_light = 0;
      public static final int notification_action_color_filter = 0;
      public static final int notification_icon_bg_color = 0;
      public static final int ripple_material_light = 0;
      public static final int secondary_text_default_material_light = 0;

      static {
         StringDecoder.decode(color.class, 457);
      }

      private color() {
      }
   }

   public static final class dimen {
      public static final int compat_button_inset_horizontal_material = 0;
      public static final int compat_button_inset_vertical_material = 0;
      public static final int compat_button_padding_horizontal_material = 0;
      public static final int compat_button_padding_vertical_material = 0;
      public static final int compat_control_corner_material = 0;
      public static final int compat_notification_large_icon_max_height = 0;
      public static final int compat_notification_large_icon_max_width = 0;
      public static final int notification_action_icon_size = 0;
      public static final int notification_action_text_size = 0;
      public static final int notification_big_circle_margin = 0;
      public static final int notification_content_margin_start = 0;
      public static final int notification_large_icon_height = 0;
      public static final int notification_large_icon_width = 0;
      public static final int notification_main_column_padding_top = 0;
      public static final int notification_media_narrow_margin = 0;
      public static final int notification_right_icon_size = 0;
      public static final int notification_right_side_padding_top = 0;
      public static final int notification_small_icon_background_padding = 0;
      public static final int notification_small_icon_size_as_large = 0;
      public static final int notification_subtext_size = 0;
      public static final int notification_top_pad = 0;
      public static final int notification_top_pad_large_text = 0;

      static {
         StringDecoder.decode(dimen.class, 507);
      }

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int notification_action_background = 0;
      public static final int notification_bg = 0;
      public static final int notification_bg_low = 0;
      public static final int notification_bg_low_normal = 0;
      public static final int notification_bg_low_pressed = 0;
      public static final int notification_bg_normal = 0;
      public static final int notification_bg_normal_pressed = 0;
      public static final int notification_icon_background = 0;
      public static final int notification_template_icon_bg = 0;
      public static final int notification_template_icon_low_bg = 0;
      public static final int notification_tile_bg = 0;
      public static final int notify_panel_notification_icon_bg = 0;

      static {
         StringDecoder.decode(drawable.class, 611);
      }

      private drawable() {
      }
   }

   public static final class id {
      public static final int accessibility_action_clickable_span = 0;
      public static final int accessibility_custom_action_0 = 0;
      public static final int accessibility_custom_action_1 = 0;
      public static final int accessibility_custom_action_10 = 0;
      public static final int accessibility_custom_action_11 = 0;
      public static final int accessibility_custom_action_12 = 0;
      public static final int accessibility_custom_action_13 = 0;
      public static final int accessibility_custom_action_14 = 0;
      public static final int accessibility_custom_action_15 = 0;
      public static final int accessibility_custom_action_16 = 0;
      public static final int accessibility_custom_action_17 = 0;
      public static final int accessibility_custom_action_18 = 0;
      public static final int accessibility_custom_action_19 = 0;
      public static final int accessibility_custom_action_2 = 0;
      public static final int accessibility_custom_action_20 = 0;
      public static final int accessibility_custom_action_21 = 0;
      public static final int accessibility_custom_action_22 = 0;
      public static final int accessibility_custom_action_23 = 0;
      public static final int accessibility_custom_action_24 = 0;
      public static final int accessibility_custom_action_25 = 0;
      public static final int accessibility_custom_action_26 = 0;
      public static final int accessibility_custom_action_27 = 0;
      public static final int accessibility_custom_action_28 = 0;
      public static final int accessibility_custom_action_29 = 0;
      public static final int accessibility_custom_action_3 = 0;
      public static final int accessibility_custom_action_30 = 0;
      public static final int accessibility_custom_action_31 = 0;
      public static final int accessibility_custom_action_4 = 0;
      public static final int accessibility_custom_action_5 = 0;
      public static final int accessibility_custom_action_6 = 0;
      public static final int accessibility_custom_action_7 = 0;
      public static final int accessibility_custom_action_8 = 0;
      public static final int accessibility_custom_action_9 = 0;
      public static final int action_container = 0;
      public static final int action_divider = 0;
      public static final int action_image = 0;
      public static final int action_text = 0;
      public static final int actions = 0;
      public static final int androidx_window_activity_scope = 0;
      public static final int async = 0;
      public static final int blocking = 0;
      public static final int chronometer = 0;
      public static final int dialog_button = 0;
      public static final int forever = 0;
      public static final int icon = 0;
      public static final int icon_group = 0;
      public static final int info = 0;
      public static final int italic = 0;
      public static final int line1 = 0;
      public static final int line3 = 0;
      public static final int locale = 0;
      public static final int ltr = 0;
      public static final int normal = 0;
      public static final int notification_background = 0;
      public static final int notification_main_column = 0;
      public static final int notification_main_column_container = 0;
      public static final int right_icon = 0;
      public static final int right_side = 0;
      public static final int rtl = 0;
      public static final int tag_accessibility_actions = 0;
      public static final int tag_accessibility_clickable_spans = 0;
      public static final int tag_accessibility_heading = 0;
      public static final int tag_accessibility_pane_title = 0;
      public static final int tag_on_apply_window_listener = 0;
      public static final int tag_on_receive_content_listener = 0;
      public static final int tag_on_receive_content_mime_types = 0;
      public static final int tag_screen_reader_focusable = 0;
      public static final int tag_state_description = 0;
      public static final int tag_transition_group = 0;
      public static final int tag_unhandled_key_event_manager = 0;
      public static final int tag_unhandled_key_listeners = 0;
      public static final int tag_window_insets_animation_callback = 0;
      public static final int text = 0;
      public static final int text2 = 0;
      public static final int time = 0;
      public static final int title = 0;

      static {
         StringDecoder.decode(id.class, 279);
      }

      private id() {
      }
   }

   public static final class integer {
      public static final int status_bar_notification_info_maxnum = 0;

      static {
         StringDecoder.decode(integer.class, 969);
      }

      private integer() {
      }
   }

   public static final class layout {
      public static final int custom_dialog = 0;
      public static final int notification_action = 0;
      public static final int notification_action_tombstone = 0;
      public static final int notification_template_custom_big = 0;
      public static final int notification_template_icon_group = 0;
      public static final int notification_template_part_chronometer = 0;
      public static final int notification_template_part_time = 0;

      static {
         StringDecoder.decode(layout.class, 511);
      }

      private layout() {
      }
   }

   public static final class string {
      public static final int status_bar_notification_info_overflow = 0;

      static {
         StringDecoder.decode(string.class, 365);
      }

      private string() {
      }
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 0;
      public static final int TextAppearance_Compat_Notification_Info = 0;
      public static final int TextAppearance_Compat_Notification_Line2 = 0;
      public static final int TextAppearance_Compat_Notification_Time = 0;
      public static final int TextAppearance_Compat_Notification_Title = 0;
      public static final int Widget_Compat_NotificationActionContainer = 0;
      public static final int Widget_Compat_NotificationActionText = 0;

      static {
         StringDecoder.decode(style.class, 655);
      }

      private style() {
      }
   }

   public static final class styleable {
      public static final int[] ActivityFilter;
      public static final int ActivityFilter_activityAction = 0;
      public static final int ActivityFilter_activityName = 0;
      public static final int[] ActivityRule;
      public static final int ActivityRule_alwaysExpand = 0;
      public static final int[] Capability;
      public static final int Capability_queryPatterns = 0;
      public static final int Capability_shortcutMatchRequired = 0;
      public static final int[] ColorStateListItem;
      public static final int ColorStateListItem_alpha = 0;
      public static final int ColorStateListItem_android_alpha = 0;
      public static final int ColorStateListItem_android_color = 0;
      public static final int ColorStateListItem_android_lStar = 0;
      public static final int ColorStateListItem_lStar = 0;
      public static final int[] FontFamily;
      public static final int[] FontFamilyFont;
      public static final int FontFamilyFont_android_font = 0;
      public static final int FontFamilyFont_android_fontStyle = 0;
      public static final int FontFamilyFont_android_fontVariationSettings = 0;
      public static final int FontFamilyFont_android_fontWeight = 0;
      public static final int FontFamilyFont_android_ttcIndex = 0;
      public static final int FontFamilyFont_font = 0;
      public static final int FontFamilyFont_fontStyle = 0;
      public static final int FontFamilyFont_fontVariationSettings = 0;
      public static final int FontFamilyFont_fontWeight = 0;
      public static final int FontFamilyFont_ttcIndex = 0;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 0;
      public static final int FontFamily_fontProviderFetchStrategy = 0;
      public static final int FontFamily_fontProviderFetchTimeout = 0;
      public static final int FontFamily_fontProviderPackage = 0;
      public static final int FontFamily_fontProviderQuery = 0;
      public static final int FontFamily_fontProviderSystemFontFamily = 0;
      public static final int[] GradientColor;
      public static final int[] GradientColorItem;
      public static final int GradientColorItem_android_color = 0;
      public static final int GradientColorItem_android_offset = 0;
      public static final int GradientColor_android_centerColor = 0;
      public static final int GradientColor_android_centerX = 0;
      public static final int GradientColor_android_centerY = 0;
      public static final int GradientColor_android_endColor = 0;
      public static final int GradientColor_android_endX = 0;
      public static final int GradientColor_android_endY = 0;
      public static final int GradientColor_android_gradientRadius = 0;
      public static final int GradientColor_android_startColor = 0;
      public static final int GradientColor_android_startX = 0;
      public static final int GradientColor_android_startY = 0;
      public static final int GradientColor_android_tileMode = 0;
      public static final int GradientColor_android_type = 0;
      public static final int[] SplitPairFilter;
      public static final int SplitPairFilter_primaryActivityName = 0;
      public static final int SplitPairFilter_secondaryActivityAction = 0;
      public static final int SplitPairFilter_secondaryActivityName = 0;
      public static final int[] SplitPairRule;
      public static final int SplitPairRule_clearTop = 0;
      public static final int SplitPairRule_finishPrimaryWithSecondary = 0;
      public static final int SplitPairRule_finishSecondaryWithPrimary = 0;
      public static final int SplitPairRule_splitLayoutDirection = 0;
      public static final int SplitPairRule_splitMinSmallestWidth = 0;
      public static final int SplitPairRule_splitMinWidth = 0;
      public static final int SplitPairRule_splitRatio = 0;
      public static final int[] SplitPlaceholderRule;
      public static final int SplitPlaceholderRule_placeholderActivityName = 0;
      public static final int SplitPlaceholderRule_splitLayoutDirection = 0;
      public static final int SplitPlaceholderRule_splitMinSmallestWidth = 0;
      public static final int SplitPlaceholderRule_splitMinWidth = 0;
      public static final int SplitPlaceholderRule_splitRatio = 0;

      static {
         StringDecoder.decode(styleable.class, 221);
         int[] attrs = new int[2];
         attrs[0] = 2130968615;
         attrs[1] = 2130968617;
         ActivityFilter = attrs;
         attrs = new int[1];
         attrs[0] = 2130968631;
         ActivityRule = attrs;
         attrs = new int[2];
         attrs[0] = 2130969559;
         attrs[1] = 2130969612;
         Capability = attrs;
         attrs = new int[5];
         attrs[0] = 16843173;
         attrs[1] = 16843551;
         attrs[2] = 16844359;
         attrs[3] = 2130968628;
         attrs[4] = 2130969225;
         ColorStateListItem = attrs;
         attrs = new int[7];
         attrs[0] = 2130969113;
         attrs[1] = 2130969114;
         attrs[2] = 2130969115;
         attrs[3] = 2130969116;
         attrs[4] = 2130969117;
         attrs[5] = 2130969118;
         attrs[6] = 2130969119;
         FontFamily = attrs;
         attrs = new int[10];
         attrs[0] = 16844082;
         attrs[1] = 16844083;
         attrs[2] = 16844095;
         attrs[3] = 16844143;
         attrs[4] = 16844144;
         attrs[5] = 2130969111;
         attrs[6] = 2130969120;
         attrs[7] = 2130969121;
         attrs[8] = 2130969122;
         attrs[9] = 2130969879;
         FontFamilyFont = attrs;
         attrs = new int[12];
         attrs[0] = 16843165;
         attrs[1] = 16843166;
         attrs[2] = 16843169;
         attrs[3] = 16843170;
         attrs[4] = 16843171;
         attrs[5] = 16843172;
         attrs[6] = 16843265;
         attrs[7] = 16843275;
         attrs[8] = 16844048;
         attrs[9] = 16844049;
         attrs[10] = 16844050;
         attrs[11] = 16844051;
         GradientColor = attrs;
         attrs = new int[2];
         attrs[0] = 16843173;
         attrs[1] = 16844052;
         GradientColorItem = attrs;
         attrs = new int[3];
         attrs[0] = 2130969551;
         attrs[1] = 2130969590;
         attrs[2] = 2130969591;
         SplitPairFilter = attrs;
         attrs = new int[7];
         attrs[0] = 2130968803;
         attrs[1] = 2130969074;
         attrs[2] = 2130969075;
         attrs[3] = 2130969644;
         attrs[4] = 2130969645;
         attrs[5] = 2130969646;
         attrs[6] = 2130969647;
         SplitPairRule = attrs;
         attrs = new int[5];
         attrs[0] = 2130969525;
         attrs[1] = 2130969644;
         attrs[2] = 2130969645;
         attrs[3] = 2130969646;
         attrs[4] = 2130969647;
         SplitPlaceholderRule = attrs;
      }

      private styleable() {
      }
   }
}
