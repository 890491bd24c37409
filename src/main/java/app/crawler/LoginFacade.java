/*
 * Thin login entry point that hands the captcha address lookup to the remote auth service and the
 * login call to the context's login service. It adds no checks of its own.
 */
package app.crawler;

import java.io.Serializable;

public class LoginFacade implements Serializable {

    private static final long serialVersionUID = 8202548517129560165L;
    

    private CrawlContext crawlContext;
    
    /**
     * Constructor
     * 
     * @param crawlContext
     */
    public LoginFacade(final CrawlContext crawlContext) {
        this.crawlContext = crawlContext;
    }

    /**
     * get opencaptcha address 
     * 
     * @return
     */
    public String getOpencaptcha() {
        // The result is the auth service's URL, passed back unchanged.
        return crawlContext.getRemoteServices().getAuthService().getOpenCaptchaUrl();
    } 

    /**
     * user login 
     * 
     * @return
     */
    public String login(String userName, String passWord, String authCode, String verifyCode) {
       return crawlContext.getLoginService().login(userName, passWord, authCode, verifyCode);
    }
}
