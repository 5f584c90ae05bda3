/*
 * Holds the terms of use as an ordered list of clauses, each stored in Persian and English, and
 * renders them on a full-screen page. TermsScreen reads the colors and the current strings from
 * composition locals. It draws a fixed header with a back button and title, then a scrollable
 * column with an introductory line followed by every clause in list order. The language flag from
 * the strings decides which half of each pair is shown, and both halves stay in the list. The
 * top-level TermsScreen only forwards its callback to the object's version.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import app.theme.Spacing
import ui.components.TallarelDivider

/**
 * Published terms of use, written in Persian with English alongside.
 */
object TermsContent {

    /** One published clause. */
    data class Block(val titleFa: String, val titleEn: String, val bodyFa: String, val bodyEn: String)

    /** The full published document, in order. */
    val blocks: List<Block> = listOf(
        Block(
            "مقدمه",
            "Introduction",
            "اگزمپلو شبکهٔ اجتماعی ایرانی است و در چارچوب قوانین جمهوری اسلامی ایران کار می‌کند. ثبت‌نام و استفاده یعنی این قوانین را پذیرفته‌اید. مسئولیت محتوایی که منتشر می‌کنید با خود شماست. اگزمپلو بستر انتشار است، اما در برابر محتوای مجرمانه بی‌تفاوت نمی‌ماند.",
            "Examplo is an Iranian social network and operates under the laws of the Islamic Republic of Iran. Creating an account or using the service means you accept these rules. You are responsible for what you publish. Examplo is a platform, and it does not ignore criminal content.",
        ),
        Block(
            "حساب و هویت",
            "Account and identity",
            "ثبت‌نام با شمارهٔ موبایل متعلق به خودتان است. حداقل سن ۱۵ سال است و کاربران زیر ۱۸ سال باید با اطلاع سرپرست استفاده کنند. جعل هویت، حساب‌های متعدد برای دور زدن مسدودی، و خرید یا فروش حساب ممنوع است.",
            "Sign up with a mobile number that belongs to you. The minimum age is 15, and anyone under 18 needs a guardian's knowledge. Impersonation, extra accounts used to evade a ban, and buying or selling accounts are not allowed.",
        ),
        Block(
            "اصول محتوا",
            "How to post",
            "هر محتوایی که طبق قانون ایران جرم باشد در اگزمپلو هم ممنوع است. ادب، پرهیز از فحاشی، بررسی منبع خبر، و احترام به زبان و فرهنگ ایرانی انتظار ماست.",
            "Anything that is a crime under Iranian law is also forbidden on Examplo. Be civil, skip insults, check a story before you share it, and respect the Persian language and Iranian culture.",
        ),
        Block(
            "عفت عمومی",
            "Public decency",
            "محتوای مستهجن و مبتذل، محتوای جنسی مربوط به کودکان، درخواست ارتباط نامشروع، و انتشار تصویر خصوصی دیگران بدون رضایت ممنوع است. تخلف شدید به مسدودی دائمی و در موارد مجرمانه به گزارش به مراجع می‌انجامد.",
            "Pornography, indecent content, any sexual content involving minors, soliciting unlawful relationships, and publishing someone else's private images without consent are forbidden. Serious cases lead to a permanent ban and, where the law requires it, a report to the authorities.",
        ),
        Block(
            "حریم و حیثیت",
            "Privacy and reputation",
            "توهین، افترا، نشر اکاذیب، افشای شماره و نشانی و اطلاعات هویتی دیگران، تهدید، و انتشار پیام خصوصی بدون رضایت ممنوع است.",
            "Insults, defamation, false accusations, publishing someone's phone number, address, or identity, threats, and sharing private messages without consent are not allowed.",
        ),
        Block(
            "سیاست و جامعه",
            "Politics and public life",
            "نقد محترمانه و مستند آزاد است. محتوا علیه امنیت و تمامیت ارضی، توهین به رهبری و نمادهای ملی و دینی، دعوت به خشونت، تبلیغ گروه‌های غیرقانونی، اسناد محرمانه، و شایعه‌پراکنی برای تشویش اذهان ممنوع است.",
            "Respectful, sourced criticism is allowed. Content against national security or territorial integrity, insults to the leadership or national and religious symbols, calls for violence, promotion of illegal groups, classified documents, and rumors meant to alarm the public are not allowed.",
        ),
        Block(
            "مقدسات، اقوام و مذاهب",
            "Faith, peoples, and beliefs",
            "توهین به مقدسات اسلام، ادیان رسمی و پیروان آن‌ها، و تحقیر اقوام ایرانی ممنوع است. تبلیغ فرقه‌ها و گروه‌های ممنوع، و هتک مناسبت‌های مذهبی و ملی هم مجاز نیست.",
            "Insulting Islamic sanctities, the country's recognized faiths and their followers, or humiliating Iranian peoples is forbidden. So is promoting banned sects or groups, and disrespecting religious and national occasions.",
        ),
        Block(
            "خبر نادرست",
            "False information",
            "خبر دروغ، تصویر دست‌کاری‌شده، و محتوای هوش مصنوعی که واقعی به نظر می‌رسد باید مشخص شود. در بحران به منبع رسمی ارجاع دهید. اطلاعات نادرست پزشکی که جان افراد را به خطر می‌اندازد ممنوع است.",
            "False news and manipulated images are forbidden. Synthetic media that could be mistaken for real must be labeled. In a crisis, point to an official source. Medical misinformation that can harm people is not allowed.",
        ),
        Block(
            "خشونت و آسیب",
            "Violence and harm",
            "تهدید، تصویر خشونت عریان، آموزش سلاح و مواد مخدر، تشویق به خودکشی، و ترویج کودک‌آزاری یا حیوان‌آزاری ممنوع است. اگر کسی در خطر است با صدای مشاور ۱۴۸۰ یا اورژانس ۱۱۵ تماس بگیرید.",
            "Threats, graphic violence, instructions for weapons or drugs, encouragement of suicide, and promoting abuse of children or animals are forbidden. If someone is in danger, call the counseling line 1480 or emergency 115.",
        ),
        Block(
            "تخلف و کلاهبرداری",
            "Fraud and illegal activity",
            "قمار، مواد مخدر، مشروبات الکلی، سلاح، فیلترشکن، طرح هرمی، فیشینگ، خرید و فروش مدارک و حساب، و انتشار بدافزار ممنوع است.",
            "Gambling, drugs, alcohol, weapons, filter-bypass tools, pyramid schemes, phishing, trading documents or accounts, and spreading malware are forbidden.",
        ),
        Block(
            "مالکیت فکری و هرزنامه",
            "Copyright and spam",
            "آثار دیگران را بدون اجازه منتشر نکنید. بازنشر کوتاه با ذکر منبع، وقتی صاحب اثر منع نکرده باشد، مجاز است. پیام تبلیغاتی انبوه، ربات، و فروش دنبال‌کنندهٔ ساختگی ممنوع است.",
            "Do not publish someone else's work without permission. A short reshare with credit is fine when the owner has not forbidden it. Mass advertising, bots, and selling fake followers are not allowed.",
        ),
        Block(
            "گروه‌ها، کودکان و رسیدگی",
            "Groups, minors, and enforcement",
            "سازنده و مدیران گروه و کانال مسئول محتوای آن هستند. سوءاستفاده از کودکان گزارش می‌شود. تخلف خفیف به حذف و هشدار، تخلف متوسط به محدودیت موقت، و تخلف شدید یا مجرمانه به مسدودی و در صورت لزوم گزارش به مراجع می‌انجامد. اعتراض را از همین بخش پشتیبانی بفرستید.",
            "The owner and admins of a group or channel are responsible for it. Abuse of children is reported. A light violation means removal and a warning, a moderate one a temporary limit, and a severe or criminal one a ban and, when required, a report to the authorities. Send an appeal from Contact us.",
        ),
    )

    /**
     * Builds the page from blocks and leaves navigation to the caller. The screen never leaves on
     * its own; it only invokes onBack when the back button is clicked. Adding, removing or
     * reordering entries in blocks changes the page with no edit to this layout.
     */
    @Composable
    fun TermsScreen(onBack: () -> Unit) {
        // Colors and strings come from composition locals rather than parameters, so the page
        // recomposes with the surrounding theme and language.
        val colors = LocalAppColors.current
        val strings = LocalStrings.current
        // The flag is read once and reused for the intro line, every title and every body, so one
        // page never mixes languages. For example, with isPersian true the first clause shows its
        // titleFa and bodyFa, and with false it shows the English pair.
        val isFa = strings.isPersian
        // The outer column fills the screen with the theme background. navigationBarsPadding keeps
        // the bottom of the page clear of the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background)
                .navigationBarsPadding(),
        ) {
            // The header row sits outside the scrollable column, so it stays fixed while the body
            // scrolls. Its fixed 56.dp height holds the back button and title on one vertically
            // centered line.
            Row(
                modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // BackArrowIcon(colors) returns something callable, and the trailing () invokes it
                // as the button's content. Clicks go straight to onBack.
                IconButton(onClick = onBack) { BackArrowIcon(colors)() }
                // The title comes from the localized strings, not from TermsContent. It follows
                // whatever text the strings object supplies for the current language.
                Text(
                    strings.termsTitle,
                    style = MaterialTheme.typography.titleLarge,
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The divider separates the fixed header from the scrolled content below it.
            TallarelDivider()
            // The padding comes after verticalScroll, so it lies inside the scrolled content and
            // moves with it rather than framing a fixed viewport.
            Column(
                modifier = Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(Spacing.spacingLg),
            ) {
                // The intro sentence is written out here in both languages instead of living in
                // blocks or the strings object. Changing its wording means editing this line.
                Text(
                    if (isFa) "استفاده از اگزمپلو یعنی پذیرفتن این قوانین." else "Using Examplo means you accept these rules.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = colors.textSecondary,
                )
                // Clauses render in list order, and each one starts with a large spacer. The first
                // spacer also sets the gap between the intro line and the first title. With an
                // empty list, only the intro and the bottom spacer would remain.
                for (block in blocks) {
                    // Because the spacer comes before each clause rather than after it, the gap
                    // below the last body is set separately by the trailing spacer.
                    Spacer(Modifier.height(Spacing.spacingLg))
                    // The title is picked from the same pair rule as the body, so a clause's
                    // heading and text are always in the same language.
                    Text(
                        if (isFa) block.titleFa else block.titleEn,
                        style = MaterialTheme.typography.titleMedium,
                        color = colors.textPrimary,
                        fontWeight = FontWeight.Bold,
                    )
                    // A smaller fixed gap ties each body to its own title, tighter than the gap
                    // between clauses.
                    Spacer(Modifier.height(6.dp))
                    // The body uses the primary text color, while the intro above uses the
                    // secondary one. This makes the clause text read as the main content.
                    Text(
                        if (isFa) block.bodyFa else block.bodyEn,
                        style = MaterialTheme.typography.bodyLarge,
                        color = colors.textPrimary,
                    )
                }
                // Extra trailing space lets the last body scroll clear of the bottom edge instead
                // of ending flush with it.
                Spacer(Modifier.height(Spacing.spacingXl))
            }
        }
    }
}

/** Route "terms": the terms of use ([TermsContent.TermsScreen]). */
@Composable
fun TermsScreen(onBack: () -> Unit) = TermsContent.TermsScreen(onBack)
