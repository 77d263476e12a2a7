package com.dalsaria.agreement.ui.bean;

import java.util.List;

/**
 * The agreement server's answer: {"data": {"time", "bg", "bgColor", "content",
 * "agreementList": [{"title", "url"}]}}.
 */
public class AgreementResponse {
    private AgreementContentData data;

    public AgreementContentData getData() {
        return data;
    }

    public static class AgreementContentData {
        private String time;
        private String bg;
        private String bgColor;
        private String content;
        private List<AgreementData> agreementList;

        public String getTime() {
            return time;
        }

        public String getBg() {
            return bg;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getContent() {
            return content;
        }

        public List<AgreementData> getAgreementList() {
            return agreementList;
        }

        public static class AgreementData {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
