/*
 * Supplies default values as zero-argument lambdas, and every call rebuilds its value. Each
 * invocation yields a fresh HttpClient, main-thread Handler, empty ItemsState or MutableState.
 * Several providers do nothing, two throw through error() when called, and one sends an event on
 * the navigation channel. The strings providers pass numeric ids to getStrings, and the
 * colorMatrix providers pass ids 20 to 29 to createColorMatrix. Those two private when-expressions
 * are the only place that decides which text set or filter matrix each provider returns.
 */
package app.defaults

import android.graphics.ColorMatrix
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.i18n.AppSettings
import app.i18n.TallarelLocale
import app.media.editor.blendColorMatrix
import app.media.editor.concatMatrices
import app.media.editor.createContrastMatrix
import app.media.editor.createSaturationMatrix
import app.media.editor.createScaleMatrix
import app.media.editor.createSepiaMatrix
import app.navigation.ListenerEvent
import app.navigation.NavFlows
import okhttp3.OkHttpClient
import app.settings.SettingsDefaults
import app.state.ItemsState
import ir.tallarel.network.app.App

/**
 * As a Kotlin object, these lambdas are created once per process and shared by all callers; only
 * the values they return are built per call.
 */
internal object DefaultProvider {
    /**
     * Each invocation builds a new OkHttpClient, so a caller that needs one shared client must keep
     * the first result instead of calling again.
     */
    val objectProvider: () -> OkHttpClient = { OkHttpClient() }
    val nullProvider: () -> Any? = { null }

    /**
     * Looper.getMainLooper() is available from any thread, so this can be invoked anywhere, and
     * work posted to the returned Handler runs on the main thread.
     */
    val mainHandlerProvider: () -> Handler = {
        Handler(Looper.getMainLooper())
    }

    val unitProvider: () -> Unit = { }
    val unitProvider2: () -> Unit = { }
    val unitProvider3: () -> Unit = { }

    /**
     * Returns a new ItemsState wrapping an empty list on every call, so callers never share list
     * state through this provider.
     */
    val stringArrayProvider: () -> ItemsState = {
        ItemsState(emptyList())
    }

    val unitProvider4: () -> Unit = { }

    /**
     * Invoking this throws IllegalStateException with the given message, so code that reaches it
     * without a real state fails at once instead of running on a blank object.
     */
    val mediaViewerStateProvider: () -> Nothing =
        { error("MediaViewerState not provided") }

    /**
     * The type is inferred from SettingsDefaults.DEFAULT, so changing that property's type
     * silently changes this provider's type as well.
     */
    val settingsProvider = { SettingsDefaults.DEFAULT }

    val toastHostStateProvider: () -> Nothing =
        { error("TallarelToastHostState not provided") }

    /**
     * Lists the emoji asset folder and strips ".png" from each name to form the set: "smile.png"
     * becomes "smile". The removal is case-sensitive, so "a.PNG" stays unchanged. "x" and "x.png"
     * both collapse to the single entry "x".
     */
    val emojiListProvider: () -> Set<String> = {
        runCatching {
            // runCatching turns any exception from App.getInstance() or the asset listing into an
            // empty set, and orEmpty covers a null listing, so callers always get a set.
            App.getInstance().assets.list("emoji")
                ?.map { it.removeSuffix(".png") }
                ?.toHashSet()
                .orEmpty()
        }.getOrElse { emptySet() }
    }

    /**
     * Ids 12, 13 and 14 pick the three branches of getStrings. 12 gives AppSettings() with its own
     * defaults, 13 the Persian set, and 14 has no branch, so it falls through to else.
     */
    val stringsProvider: () -> AppSettings =
        { getStrings(12) }

    val stringsProvider2: () -> AppSettings =
        { getStrings(13) }

    val stringsProvider3: () -> AppSettings =
        { getStrings(14) }

    /**
     * Each call creates a new Compose state holding an empty string, so two callers never observe
     * each other's edits.
     */
    val mutableStringStateProvider: () -> MutableState<String> = {
        mutableStateOf("")
    }

    /**
     * This is the only Unit provider with a body; calling it sends a navigation event via
     * dispatchNavigation.
     */
    val unitProvider5: () -> Unit = { dispatchNavigation() }
    val intProvider: () -> Int = { 2 }

    val unitProvider6: () -> Unit = { }
    val unitProvider7: () -> Unit = { }

    /**
     * The ten providers map in order to ids 20 to 29. Id 29 has no branch of its own, so
     * colorMatrixProvider10 gets the else matrix.
     */
    val colorMatrixProvider: () -> ColorMatrix = { createColorMatrix(20) }
    val colorMatrixProvider2: () -> ColorMatrix = { createColorMatrix(21) }
    val colorMatrixProvider3: () -> ColorMatrix = { createColorMatrix(22) }
    val colorMatrixProvider4: () -> ColorMatrix = { createColorMatrix(23) }
    val colorMatrixProvider5: () -> ColorMatrix = { createColorMatrix(24) }
    val colorMatrixProvider6: () -> ColorMatrix = { createColorMatrix(25) }
    val colorMatrixProvider7: () -> ColorMatrix = { createColorMatrix(26) }
    val colorMatrixProvider8: () -> ColorMatrix = { createColorMatrix(27) }
    val colorMatrixProvider9: () -> ColorMatrix = { createColorMatrix(28) }
    val colorMatrixProvider10: () -> ColorMatrix = { createColorMatrix(29) }

    /**
     * Passes the ListenerEvent object to navEventChannel.tryEmit; this is the only code in the object
     * that acts on state outside it.
     */
    private fun dispatchNavigation() {
        NavFlows.navEventChannel.tryEmit(ListenerEvent)
    }

    /**
     * Builds a new ColorMatrix for each id from the editor helpers. Most branches chain helpers
     * through concatMatrices, so swapping their arguments can change the result. Any id outside 20
     * to 28 gets the else combination of contrast 0.82, a scale step with 18 as its last argument,
     * and saturation 0.90.
     */
    private fun createColorMatrix(id: Int): ColorMatrix {
        return when (id) {
            // Blends a fresh identity ColorMatrix with the sepia matrix at 0.55, then chains the
            // result with a 0.9 contrast step and a scale step.
            20 -> blendColorMatrix(
                ColorMatrix(),
                createSepiaMatrix(),
                0.55f
            ).let {
                concatMatrices(
                    it,
                    createContrastMatrix(0.9f),
                    createScaleMatrix(1.02f, 1.0f, 0.95f, 12f)
                )
            }

            // Chains three steps: contrast 1.1, saturation 0.8, and a scale step whose last
            // argument is 6.
            21 -> concatMatrices(
                createContrastMatrix(1.1f),
                createSaturationMatrix(0.8f),
                createScaleMatrix(1.04f, 1.0f, 0.94f, 6f)
            )

            // ColorMatrix() is the identity matrix, so id 22 leaves colors unchanged.
            22 -> ColorMatrix()

            // Ids 23, 24 and 25 each chain only two steps, with saturation above 1 in all three.
            // 23 adds contrast 1.08, while 24 and 25 add scale steps.
            23 -> concatMatrices(
                createSaturationMatrix(1.35f),
                createContrastMatrix(1.08f)
            )

            24 -> concatMatrices(
                createSaturationMatrix(1.1f),
                createScaleMatrix(1.08f, 1.02f, 0.88f, 4f)
            )

            25 -> concatMatrices(
                createScaleMatrix(0.9f, 1.0f, 1.12f, 0f),
                createSaturationMatrix(1.05f)
            )

            // Chains contrast 1.25, saturation 0.85, and a scale step whose last argument is -8;
            // it is the only negative last argument among the scale steps here.
            26 -> concatMatrices(
                createContrastMatrix(1.25f),
                createSaturationMatrix(0.85f),
                createScaleMatrix(1.0f, 1.0f, 1.0f, -8f)
            )

            // Ids 27 and 28 share createSaturationMatrix(0f); 28 differs only by the extra 1.4
            // contrast step after it.
            27 -> createSaturationMatrix(0f)

            28 -> concatMatrices(
                createSaturationMatrix(0f),
                createContrastMatrix(1.4f)
            )

            else -> concatMatrices(
                createContrastMatrix(0.82f),
                createScaleMatrix(1.0f, 1.0f, 1.0f, 18f),
                createSaturationMatrix(0.90f)
            )
        }
    }

    /**
     * Maps an id to a strings set. 12 returns AppSettings() with its own defaults, 13 builds the
     * Persian set shown below, and every other id returns the current value of faStrings on the
     * locale object. A fresh AppSettings is created on every call for ids 12 and 13.
     */
    private fun getStrings(id: Int): AppSettings {
        return when (id) {
            12 -> AppSettings()
            13 -> AppSettings(
                "توئینو",
                "تنظیمات",
                "جستجو در تنظیمات",
                "پروفایل من",
                "مشاهده صفحه پروفایل",
                "ویرایش پروفایل",
                "نام، بیو، عکس، کاور",
                "تغییر رمز عبور",
                "به\u200Cروزرسانی رمز عبور",
                "غیرفعال\u200Cسازی حساب",
                "غیرفعال\u200Cسازی دائمی حساب",
                "پریمیوم",
                "فعال\u200Cسازی توئینو پریمیوم",
                "حریم خصوصی و امنیت",
                "کنترل آنچه دیگران می\u200Cبینند",
                "اعلان\u200Cها",
                "اعلان\u200Cهای گوشی",
                "حالت تاریک",
                "استفاده از ظاهر تیره",
                "نشان\u200Cها",
                "پست\u200Cهای ذخیره\u200Cشده",
                "حساب\u200Cهای مسدود",
                "مدیریت کاربران مسدود",
                "پشتیبانی",
                "دریافت راهنمایی",
                "قوانین",
                "قوانین توئینو",
                "خروج",
                "خروج از این حساب",
                "زبان",
                "زبان نمایش برنامه",
                "انتخاب زبان",
                "انصراف",
                "انگلیسی",
                "فارسی",
                "جستجو",
                "اکسپلور",
                "ترند",
                "ترند",
                "اخبار",
                "ورزش",
                "سرگرمی",
                "پیشنهاد دنبال کردن",
                "چه خبر است",
                "دنبال کردن",
                "دنبال می\u200Cکنید",
                "دنبال\u200Cکنندگان",
                "پیام",
                "اشتراک\u200Cگذاری",
                "اشتراک پروفایل",
                "کپی لینک",
                "بی\u200Cصدا",
                "مسدود",
                "گزارش",
                "موضوع گزارش چیست؟",
                "هرزنامه",
                "سوءاستفاده",
                "نفرت\u200Cپراکنی",
                "جعل هویت",
                "سایر",
                "توضیح (اختیاری)",
                "جزئیات به بررسی کمک می\u200Cکند",
                "بعدی",
                "بازگشت",
                "ارسال",
                "گزارش ثبت شد",
                "گزارش ارسال نشد",
                "پست\u200Cها",
                "پست",
                "پاسخ\u200Cها",
                "رسانه",
                "پسندها",
                "پست",
                "پاسخ",
                "پاسخ خود را بنویسید",
                "بازنشر",
                "ری\u200Cتوییت کرد",
                "نقل\u200Cقول",
                "نمی\u200Cتوانید پست خودتان را بازنشر کنید",
                "نام کاربری و رمز عبور را وارد کنید",
                "برای ادامه وارد حساب خود شوید.",
                "نام کاربری",
                "رمز عبور",
                "نمایش",
                "پنهان",
                "ورود",
                "ساخت حساب",
                "بازیابی رمز",
                "افراد",
                "نتیجه\u200Cای یافت نشد",
                "نتیجه\u200Cای برای «%1\$s» یافت نشد",
                "این موضوعات را تا بارگذاری بیشتر مرور کنید.",
                "پروفایل",
                "تنظیمات و حریم خصوصی",
                "پیام\u200Cها",
                "همه",
                "شخصی",
                "کانال",
                "گروه",
                "مدیر",
                "جستجوی گفتگوها",
                "صندوق پیام خالی است",
                "از پروفایل کسی پیام بدهید یا یک گروه بسازید.",
                "موردی نیست",
                "نام یا متن دیگری را امتحان کنید.",
                "چیزی این\u200Cجا نیست",
                "در این بخش گفتگویی نیست.",
                "هنوز پیامی نیست",
                "گفتگوی جدید",
                "عنوان",
                "ساخت گروه",
                "ساخت کانال",
                "پیوستن با کد دعوت",
                "کد دعوت",
                "پیوستن",
                "مشاهده پروفایل",
                "مشاهده پست",
                "باز کردن",
                "گروه",
                "کانال",
                "فقط مدیران می\u200Cتوانند در این کانال بنویسند",
                "ترک گفتگو",
                "حذف گفتگو",
                true,
                "کاربر",
                "مدیریت",
                "دسترسی\u200Cها",
                "اعضا",
                "لینک دعوت",
                "لینک دعوت جدید",
                "کپی شد",
                "بیو",
                "ذخیره",
                "ذخیره شد",
                "تغییر عکس",
                "چه کسی می\u200Cتواند بنویسد",
                "اعضا فقط می\u200Cخوانند. فقط مدیران می\u200Cتوانند پیام بفرستند.",
                "مالک",
                "مدیر",
                "عضو",
                "منشن\u200Cها",
                "دنبال\u200Cکردن",
                "چیزی این\u200Cجا نیست",
                "وقتی دیگران با شما تعامل کنند، اینجا دیده می\u200Cشود.",
                "ذخیره نشد",
                "همه می\u200Cتوانند پاسخ دهند",
                "حساب\u200Cهایی که دنبال می\u200Cکنید",
                "فقط حساب\u200Cهای منشن\u200Cشده",
                "ارسال همه",
                "افزودن نظر",
                "نقل\u200Cقول",
                "در حال پاسخ",
                "سؤال نظرسنجی",
                "گزینه %1\$d",
                "افزودن گزینه",
                "افزودن پست دیگر",
                "عضویت در توئینو",
                "هنوز پستی نیست",
                "هنوز پاسخی نیست",
                "هنوز رسانه\u200Cای نیست",
                "پسندی برای نمایش نیست",
                "پست\u200Cهای پسندیده\u200Cشده به\u200Cزودی این\u200Cجا دیده می\u200Cشوند.",
                "وقتی پست بگذارند، این\u200Cجا می\u200Cبینید.",
                "پروفایل پیدا نشد",
                "نقل\u200Cقول\u200Cها",
                "بازنشرها",
                "پست\u200Cهای جدید",
                "برای شما",
                "توئینو پریمیوم",
                "توئینو پریمیوم",
                "با خرید اشتراک از محدودیت کمتر و قابلیت\u200Cهای انحصاری بهره\u200Cمند شوید و از ما حمایت کنید.",
                "خرید اشتراک یک ماه",
                "تمدید اشتراک",
                "شما هم اکنون از اشتراک پریمیوم استفاده می\u200Cکنید",
                "این ویژگی\u200Cها در هر نسخه بروزرسانی می\u200Cشوند.",
                "دانلود مدیا مخصوص کاربران پریمیوم است",
                "نمایش پاسخ\u200Cها",
                "نمایش پاسخ\u200Cها (%1\$d)",
                "پنهان کردن پاسخ\u200Cها",
                "حذف",
                "پست پیدا نشد",
                "پاسخ به @%1\$s",
                "یک نفر",
                "چهره\u200Cها",
                "اشاره\u200Cها",
                "قلب\u200Cها",
                "هنوز بسته استیکری نیست",
                "ساخت بسته",
                "پست شما را پسندید",
                "شما را دنبال کرد",
                "به شما پیام داد",
                "به پست شما پاسخ داد",
                "به پاسخ شما پاسخ داد",
                "درخواست دنبال کردن را پذیرفت",
                "برای شما هدیه فرستاد",
                "از شما نام برد",
                "با دعوت شما عضو شد",
                "با شما تعامل کرد",
                "بارگذاری نشد",
                "هنوز موردی نیست",
                "دریافت کد",
                "تأیید",
                "ارسال دوباره کد",
                "تغییر شماره",
                "شماره موبایل ایران را وارد کنید",
                "کد را وارد کنید",
                "این شماره قبلا\u064B ثبت شده. وارد شوید.",
                "ارسال کد ناموفق بود",
                "کد نادرست است",
                "ثبت\u200Cنام ناموفق بود",
                "تأیید شماره موبایل",
                "برای ادامه استفاده از توئینو باید شماره موبایل خود را با پیامک تأیید کنید.",
                "ساخت حساب توئینو",
                "شماره موبایل را وارد کنید",
                "کدی که پیامک شده را بنویسید",
                "نام، نام کاربری و رمز عبور",
                "عکس اختیاری",
                "عکس",
                "بیو (اختیاری)",
                "نام",
                "نام را وارد کنید",
                "ابتدا شماره را تأیید کنید",
                "قبلا\u064B حساب دارید؟ ورود",
                "ورود با موبایل",
                "ورود با نام کاربری",
                "ورود با پیامک",
                "کد به همین شماره ارسال می\u200Cشود.",
                "کد را وارد کنید.",
                "حداکثر \u06F4 تصویر می\u200Cتوانید اضافه کنید",
                "بارگذاری تصویرها ناموفق بود",
                "ویرایش عکس",
                "انگشت دو\u200Cتایی برای زوم، بکشید برای جابه\u200Cجایی، بچرخانید یا نسبت برش را عوض کنید. بعد تأیید.",
                "تمام",
                "چرخش",
                "مربع",
                "آزاد",
                "برش مربعی",
                "کاور",
                "برش کاور",
                "این عکس باز نشد",
                "ذخیره عکس ناموفق بود",
                "حساب رایگان حداکثر %1\$s گروه و کانال می\u200Cتواند بسازد.",
                "حساب پریمیوم حداکثر %1\$s گروه و کانال می\u200Cتواند بسازد.",
                "تصویر",
                "پیام\u200Cهای جدید"
            )
            else -> TallarelLocale.faStrings
        }
    }
}
