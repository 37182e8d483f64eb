package melvitro.Hehj;

/**
 * Application 资源入口类
 * 用于集中访问应用的资源
 * 
 * R.java 是 Android 生成的资源索引类，为各种资源文件提供资源 ID 引用
 * 主要作用：
 * 1. 字符串资源：
 * - 提供应用名称等文本资源的引用
 * 2. 图标资源：
 * - 应用图标（mipmap）
 * 3. 主题样式：
 * - 启动画面的主题样式
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        // 启动画面图片
        public static int uniappx_splashscreen = 0x7f07011a;   // 启动画面图片资源
        public static int uniappx_splashscreen_brand = 0x7f07011b;   // 启动画面品牌图片资源
        public static int uniappx_splashscreen_icon = 0x7f07011c;   // 启动屏图标资源

        private drawable() {
        }
    }

    public static final class mipmap {
        // 应用图标
        public static int icon = 0x7f0e0000;   // 普通图标

        private mipmap() {
        }
    }

    public static final class string {
        // 应用名称
        public static int app_name = 0x7f10001c;   // 应用显示名称

        private string() {
        }
    }

    public static final class style {
        // 主题样式
        public static int UniAppX_Activity_SplashScreenTheme = 0x7f1102eb;   // 启动画面主题样式

        private style() {
        }
    }

    public static final class color {
        // 背景色
        public static int uniappx_splashscreen_background = 0x7f05030c;   // 启动画面背景色

        private color() {
        }
    }

}
