package com.pelmelin.core.configuration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView

import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.pelmelin.core.R
import com.pelmelin.core.interfaces.UIViewOverrides
import com.pelmelin.core.utils.LogUtils

import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.EnumMap

import strings.StringDecoder

/**
 * Overrides for the library's colour, boolean and image resources; any key without an override
 * falls back to the value in R at lookup time.
 */
class UIResources : Serializable {

    /**
     * Not serialized, so the overrides are null again after this object is deserialized and must
     * be set again.
     */
    @Transient
    @get:JvmName("getUIViewOverrides")
    @set:JvmName("setUIViewOverrides")
    var uiViewOverrides: UIViewOverrides? = null

    /**
     * Each constant is bound to its default colour resource, which is used whenever no override is
     * stored.
     */
    enum class ReadIDColor(@ColorRes internal val id: Int) {
        HEADER_COLOR(R.color.readid_header_color),
        BACKGROUND_COLOR(R.color.readid_background_color),
        TITLE_COLOR(R.color.readid_title_color),
        TEXT_COLOR(R.color.readid_text_color),
        PLACEHOLDER_TEXT_COLOR(R.color.readid_placeholder_text_color),
        MICROCOPY_TEXT_COLOR(R.color.readid_microcopy_text_color),
        SECTION_HEADER_TEXT_COLOR(R.color.readid_section_header_text_color),
        SECTION_HEADER_BACKGROUND_COLOR(R.color.readid_section_header_background_color),
        INPUT_FIELD_BORDER_COLOR(R.color.readid_input_field_border_color),
        LOADING_COLOR(R.color.readid_loading_color),
        CAROUSEL_INDICATOR_SELECTED_COLOR(R.color.readid_carousel_indicator_selected_color),
        CAROUSEL_INDICATOR_COLOR(R.color.readid_carousel_indicator_color),
        PRIMARY_BUTTON_COLOR(R.color.readid_primary_button_color),
        PRIMARY_BUTTON_PRESSED_COLOR(R.color.readid_primary_button_pressed_color),
        PRIMARY_BUTTON_DISABLED_COLOR(R.color.readid_primary_button_disabled_color),
        PRIMARY_BUTTON_TEXT_COLOR(R.color.readid_primary_button_text_color),
        PRIMARY_BUTTON_PRESSED_TEXT_COLOR(R.color.readid_primary_button_pressed_text_color),
        PRIMARY_BUTTON_DISABLED_TEXT_COLOR(R.color.readid_primary_button_disabled_text_color),
        PRIMARY_BUTTON_BORDER_COLOR(R.color.readid_primary_button_border_color),
        PRIMARY_BUTTON_PRESSED_BORDER_COLOR(R.color.readid_primary_button_pressed_border_color),
        PRIMARY_BUTTON_DISABLED_BORDER_COLOR(R.color.readid_primary_button_disabled_border_color),

        SECONDARY_BUTTON_COLOR(R.color.readid_secondary_button_color),
        SECONDARY_BUTTON_PRESSED_COLOR(R.color.readid_secondary_button_pressed_color),
        SECONDARY_BUTTON_DISABLED_COLOR(R.color.readid_secondary_button_disabled_color),
        SECONDARY_BUTTON_TEXT_COLOR(R.color.readid_secondary_button_text_color),
        SECONDARY_BUTTON_PRESSED_TEXT_COLOR(R.color.readid_secondary_button_pressed_text_color),
        SECONDARY_BUTTON_DISABLED_TEXT_COLOR(R.color.readid_secondary_button_disabled_text_color),
        SECONDARY_BUTTON_BORDER_COLOR(R.color.readid_secondary_button_border_color),
        SECONDARY_BUTTON_PRESSED_BORDER_COLOR(R.color.readid_secondary_button_pressed_border_color),
        SECONDARY_BUTTON_DISABLED_BORDER_COLOR(R.color.readid_secondary_button_disabled_border_color),
        VIZ_WIREFRAME_COLOR(R.color.readid_viz_wireframe_color),
        STATUS_TEXT_COLOR(R.color.readid_status_text_color),
        STATUS_BACKGROUND_COLOR(R.color.readid_status_background_color),
        ICON_BUTTON_COLOR(R.color.readid_icon_button_color),
        ICON_BUTTON_PRESSED_COLOR(R.color.readid_icon_button_pressed_color),
        ICON_BUTTON_DISABLED_COLOR(R.color.readid_icon_button_disabled_color),

        TAB_TEXT_COLOR(R.color.readid_tab_text_color),
        TAB_SELECTED_TEXT_COLOR(R.color.readid_tab_selected_text_color),
        TAB_SELECTED_COLOR(R.color.readid_tab_selected_color),
        TAB_BACKGROUND_COLOR(R.color.readid_tab_background_color),
        ROW_SEPARATOR_COLOR(R.color.readid_row_separator_color),
        SUCCESS_COLOR(R.color.readid_success_color),
        ERROR_COLOR(R.color.readid_error_color),
        WARNING_COLOR(R.color.readid_warning_color),
        OS_STATUS_BAR_COLOR(R.color.readid_os_status_bar_color),

        OS_NAVIGATION_BAR_COLOR(R.color.readid_os_navigation_bar_color),
        OS_NAVIGATION_BAR_DIVIDER_COLOR(R.color.readid_os_navigation_bar_divider_color),

        // NFC colors
        NFC_TOUCH_POINT_COLOR(R.color.readid_nfc_touch_point_color),
        PASSPORT_COLOR(R.color.readid_passport_color),
        PASSPORT_SYMBOL_COLOR(R.color.readid_passport_symbol_color),
        PASSPORT_INNER_PAGE_COLOR(R.color.readid_passport_inner_page_color),
        PASSPORT_INNER_PAGE_CONTENT_COLOR(R.color.readid_passport_inner_page_content_color);
    }

    enum class ReadIDImage(@DrawableRes internal val id: Int) {
        HEADER_IMAGE(R.drawable.readid_header_image)
    }

    enum class ReadIDBoolean(@BoolRes internal val id: Int) {
        BUTTON_ALL_CAPS(R.bool.readid_button_all_caps),
        OS_WINDOW_LIGHT_STATUS_BAR(R.bool.readid_os_window_light_status_bar),
        OS_WINDOW_LIGHT_NAVIGATION_BAR(R.bool.readid_os_window_light_navigation_bar),
    }

    /**
     * Values used to overwrite colors specified in `R.color`.
     *
     * Each value is a pair consisting of an enum constant key and its color integer value.
     */
    private val colors: MutableMap<ReadIDColor, Int?> = EnumMap(ReadIDColor::class.java)

    /**
     * Values used to overwrite properties specified in `R.bool`.
     *
     * Each value is a pair consisting of an enum constant key and its boolean value.
     */
    private val booleans: MutableMap<ReadIDBoolean, Boolean?> =
        EnumMap(ReadIDBoolean::class.java)

    /**
     * Values used to overwrite images specified in `R.drawable`.
     *
     * Each value is a pair consisting of an enum constant key and its PNG-encoded image byte array.
     */
    private val images: MutableMap<ReadIDImage, ByteArray?> = EnumMap(ReadIDImage::class.java)

    /**
     * Sets the image corresponding to the enum constant [ReadIDImage] `readIDImage` into
     * `imageView`.
     *
     * @param imageView    Imageview to set the image
     * @param readIDImage Image enum constant defined in [UIResources.ReadIDImage], passed as a
     * parameter to be applied from the UI Overrides.
     */
    fun applyImage(imageView: ImageView, readIDImage: ReadIDImage) {
        // Stored PNG bytes win; with no override the drawable resource is set directly, which also
        // handles vector drawables.
        images[readIDImage]?.run {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(this, 0, this.size))
        } ?: run {
            imageView.setImageResource(readIDImage.id)
        }
    }

    /**
     * Retrieves a color of the enum constant [ReadIDColor] `readIDColor`.
     *
     * @param context    The [Context] used to retrieve default values.
     * @param readIDColor Color enum constant defined in [UIResources.ReadIDColor], passed as a
     * parameter to be applied from the UI Overrides.
     * @return The overriding color if one was set. Otherwise, the color specified in `R.color`.
     */
    operator fun get(context: Context, readIDColor: ReadIDColor): Int =
        colors[readIDColor] ?: ContextCompat.getColor(context, readIDColor.id)

    /**
     * Overwrites a `color` corresponding to the enum constant [ReadIDColor]
     * `readIDColor`.
     *
     * @param readIDColor Color enum constant defined in [UIResources.ReadIDColor], passed as a
     * parameter to be applied from the UI Overrides.
     * @param color    `NULL` to remove an overriding color. Otherwise, the color specified in
     * `R.color` will be overridden.
     * @return [UIResources]
     */
    fun set(readIDColor: ReadIDColor, color: Int?): UIResources {
        // Null removes the entry rather than storing null, so the getter falls back to the
        // resource default.
        if (color != null) colors[readIDColor] = color else colors.remove(readIDColor)
        return this
    }

    /**
     * Retrieves a boolean of the enum constant [ReadIDBoolean] `readIDBoolean`.
     *
     * @param context    The [Context] used to retrieve default values.
     * @param readIDBoolean Boolean enum constant defined in [UIResources.ReadIDBoolean], passed as a
     * parameter to be applied from the UI Overrides.
     * @return The overriding boolean if one was set. Otherwise, the boolean specified in `R.bool`.
     */
    operator fun get(context: Context, readIDBoolean: ReadIDBoolean): Boolean =
        booleans[readIDBoolean] ?: context.resources.getBoolean(readIDBoolean.id)

    /**
     * Overwrites a `bool` corresponding to the enum constant [ReadIDBoolean]
     * [readIDBoolean].
     *
     * @param readIDBoolean Boolean enum constant defined in [UIResources.ReadIDBoolean], passed as a
     * parameter to be applied from the UI Overrides.
     * @param bool         `NULL` to remove an overriding bool. Otherwise, the boolean specified
     * in `R.bool` will be overridden.
     * @return [UIResources]
     */
    fun set(readIDBoolean: ReadIDBoolean, bool: Boolean?): UIResources {
        // Null clears the override, so later lookups read R.bool again.
        if (bool != null) booleans[readIDBoolean] = bool else booleans.remove(readIDBoolean)
        return this
    }

    /**
     * Retrieves an image of the enum constant [ReadIDImage] `readIDImage`.
     *
     *
     * This method cannot load [android.graphics.drawable.VectorDrawable] directly.
     *
     * @param context    The [Context] used to retrieve default values.
     * @param readIDImage Bitmap enum constant defined in [UIResources.ReadIDImage], passed as a
     * parameter to be applied from the UI Overrides.
     * @return The overriding bitmap if one was set. Otherwise, the bitmap specified in
     * `R.drawable`.
     * @see android.graphics.drawable.VectorDrawable
     */
    @Deprecated(
        """This method cannot load {@link android.graphics.drawable.VectorDrawable}.
    Use {@link #applyImage(ImageView, ReadIDImage)} instead.
    """
    )
    /**
     * decodeResource does not rasterise vector drawables, so with no override this can give null
     * for a vector resource despite the non-null return type.
     */
    operator fun get(context: Context, readIDImage: ReadIDImage): Bitmap {
        val bytes = images[readIDImage]
        return if (bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        else BitmapFactory.decodeResource(context.resources, readIDImage.id)
    }

    /**
     * Overwrites an `image` corresponding to the enum constant [ReadIDImage]
     * `readIDImage`.
     *
     * @param readIDImage Image enum constant defined in [UIResources.ReadIDImage], passed as a
     * parameter to be applied from the UI Overrides.
     * @param image        `NULL` to remove an overriding image. Otherwise, the drawable
     * specified in `R.drawable` will be overridden.
     * @return [UIResources]
     */
    operator fun set(readIDImage: ReadIDImage, image: Bitmap?): UIResources {
        // The bitmap is stored as PNG bytes rather than kept as a Bitmap, so the map can be
        // serialized along with this object.
        if (image != null) {
            val outputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 0 has no effect on the stored image.
            if (image.compress(
                    Bitmap.CompressFormat.PNG,
                    /* quality */ 0,
                    outputStream
                )
            ) {
                images[readIDImage] = outputStream.toByteArray()
            } else {
                // When compression fails, the earlier override, if any, is kept and only a warning
                // is logged.
                LogUtils.w(StringDecoder.decode(17568), StringDecoder.decode(17566) + "$readIDImage" + StringDecoder.decode(17567))
            }
        } else {
            // Removing the entry makes both image getters fall back to the drawable resource.
            images.remove(readIDImage)
        }
        return this
    }
}
