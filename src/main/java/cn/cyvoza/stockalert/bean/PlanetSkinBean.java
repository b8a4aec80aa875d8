/*
 * Read as a tree: isUse, and a Content holding a ball image, a background and three Icon pairs
 * (planet_index, planet_ranking and planet_base). Each Icon pair holds a selected and an
 * unselected image string.
 */
package cn.cyvoza.stockalert.bean;

/**
 * 星球皮肤: isUse 1 means the skin's images replace the default ones.
 */
public class PlanetSkinBean {
    /**
     * isUse is an int, so values other than 0 and 1 are kept as given. The class itself does not
     * pick which images to use.
     */
    private int isUse;
    private Content content;

    public int getIsUse() {
        return isUse;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String ball;
        private String background;
        private Icon planet_index;
        private Icon planet_ranking;
        private Icon planet_base;

        public String getBall() {
            return ball;
        }

        public String getBackground() {
            return background;
        }

        public Icon getPlanet_index() {
            return planet_index;
        }

        public Icon getPlanet_ranking() {
            return planet_ranking;
        }

        public Icon getPlanet_base() {
            return planet_base;
        }
    }

    /**
     * Holds the two states of one image. A null Icon, or a null string inside it, means that entry
     * was absent.
     */
    public static class Icon {
        private String selected;
        private String unselected;

        public String getSelected() {
            return selected;
        }

        public String getUnselected() {
            return unselected;
        }
    }
}
