package app.attendance.storage;

import c.a.d.f_2;
import c.a.d.g_2;

import g.x;

import i.m;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {


    private static m retrofit = null;

    public static m getRetrofit() {

        if (retrofit == null) {


            x.b_2 httpClient = createClientBuilder();
            // 2-minute timeouts
            httpClient.a(2, TimeUnit.MINUTES);
            httpClient.c(2, TimeUnit.MINUTES);
            httpClient.b(2, TimeUnit.MINUTES);

            x client = httpClient.a();
            f_2 gson = new g_2()
                    .b()
                    .a();

            retrofit = new m.b_2()
                    .a("http://backend.example/")
                    .a(i.p.a.a_2.a(gson))
                    .a(client)
                    .a();
        }
        return retrofit;
    }

    public static x.b_2 createClientBuilder() {
        // Default certificate and hostname verification
        return new x.b_2();
    }
}
