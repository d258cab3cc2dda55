package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Backend.IMG;
import static backend.Backend.date;
import static backend.Backend.error;
import static backend.Backend.map;
import static backend.Backend.newest;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.round;

/** The backend replacement's actions for a signed-in user (token checked), each answered from its state. */
final class Actions {

    private Actions() {
    }

    static Object run(Backend b, String c, Backend.User u, Map<String, String> p, byte[] file) {
        Backend.Seed s = b.seed();
        long now = b.now(), today = b.todayStart();
        switch (c) {
            case "updatepwd":
                return b.resetPassword(u, p);
            case "changenick": {
                String nick = p.get("nickname");
                if (nick == null || nick.trim().isEmpty()) return error(-1, "昵称不能为空");
                u.nick = nick.trim();
                return ok("result", 1, "msg", "修改成功");
            }
            case "uploadheadurl":
                if (file == null || file.length == 0) return map("code", "0", "errmsg", "没有收到图片");
                u.head = b.upload(u, file);
                return map("code", "1", "imgurl", u.head);
            case "usermy":
                return ok("username", u.tel, "headurl", b.head(u), "nickname", u.nick);
            case "userindex":
                return ok("userid", u.id, "summoney", b.income(u, 0, 0), "todaymoney", b.income(u, 0, today), "accmoney", round(u.balance));
            case "articlecategory":
                return s.cats;
            case "articlelist": {
                int cid = Backend.num(p.get("cid"), 0);
                List<Backend.Article> all = newest(s.articles, a -> a.cid == cid, a -> a.at);
                List<Object> items = new ArrayList<>();
                for (Backend.Article a : page(all, p.get("pageindex"))) {
                    items.add(map("aid", a.aid, "atitle", a.title, "coversimgurl", cover(a), "hhtime", (int) ((now - a.at) / 3600000),
                            "view0", a.view0, "pv", String.valueOf(a.pv), "istaobaoke", a.tbk, "jiage1", a.j1, "jiage2", a.j2, "taobaourl", a.url));
                }
                return ok("recordcount", all.size(), "amount", round(u.balance), "ilist", items);
            }
            case "article": {
                int aid = Backend.num(p.get("aid"), 0);
                Backend.Article a = s.articles.stream().filter(x -> x.aid == aid).findFirst().orElse(null);
                if (a == null) return error(-1, "文章不存在");
                a.pv++;
                String html = "<p>" + a.text.replace("\n", "</p><p>") + "</p><p><img src=\"" + cover(a) + "\"/></p>"
                        + (a.url != null ? "<p>原价" + a.j1 + "，现价 <a href=\"" + a.url + "\">¥" + a.j2 + "</a></p>" : "");
                String ids = a.aid + "&uid=" + u.id;
                return ok("articleMode", map("atitle", a.title, "ctime", date(a.at), "acontent", html, "view0", a.view0, "thumb", cover(a),
                        "pv", a.pv, "author", "易赚"), "shareUrl", s.share.get("article") + ids, "ucShareUrl", s.share.get("article") + ids,
                        "bridgeShareUrl", s.share.get("bridge") + ids, "fxType", s.share.get("fxType"));
            }
            case "shoutu_index": {
                List<Backend.Appr> mine = apprentices(s, u);
                Map<String, Object> m = ok("UserId", u.id, "AccM", round(u.balance), "SumM", b.income(u, 2, 0), "ToDayM", b.income(u, 2, today),
                        "SumStNum", mine.size(), "ToDayStNum", mine.stream().filter(a -> a.at >= today).count());
                m.putAll(s.rules);
                return m;
            }
            case "lijishoutu":
                return ok("shoutuDec", s.share.get("shoutuDec"), "HeadUrl", b.head(u), "ShareUrl", link(b, u, 0),
                        "UCShareUrl", s.share.get("uc") + u.id + ".html", "fxType", s.share.get("fxType"));
            case "Shoutu_st": {
                List<Backend.Appr> mine = apprentices(s, u);
                String st = String.valueOf(p.get("tdstate"));
                List<Object> items = new ArrayList<>();
                for (Backend.Appr a : page(mine.stream().filter(a -> st.equals("1") ? a.ok == 1 : !st.equals("2") || a.ok == 0)
                        .collect(Collectors.toList()), p.get("pageindex"))) {
                    items.add(map("HeadUrl", IMG + "head/a" + a.i + ".png", "UserName", a.tel, "Ctime", date(a.at), "tjMoney", a.m, "LeiJi", a.m));
                }
                long valid = mine.stream().filter(a -> a.ok == 1).count();
                return ok("inviteBonusMaster", s.rules.get("TdJL"), "TuDiNum", mine.size(), "TuDiNum_youxiao", valid,
                        "TuDiNum_wuxiao", mine.size() - valid, "Shoutu_stModeList", items);
            }
            case "InviteLink":
                return ok("link1", link(b, u, 0), "link2", link(b, u, 1), "link3", link(b, u, 2), "link4", link(b, u, 3));
            case "barcodes":
                return ok("HeadUrl", b.head(u), "NickName", u.nick.isEmpty() ? u.tel : u.nick, "ImgUrl", IMG + "qr/" + u.id + ".png");
            case "usermsg": {
                List<Backend.Msg> all = newest(s.msgs, m -> m.u == u.id, m -> m.at);
                List<Object> items = new ArrayList<>();
                for (Backend.Msg m : page(all, p.get("pageindex"))) items.add(map("smsTitle", m.title, "ctime", date(m.at), "smscontent", m.text));
                return ok("recordcount", all.size(), "ilist", items);
            }
            case "sr": case "sz": {
                int stype = Backend.num(p.get("stype"), 0);
                List<Backend.Bill> all = newest(s.bills, x -> x.u == u.id && (c.equals("sz") || x.c == 1) && (stype == 0 || x.t == stype), x -> x.at);
                List<Object> items = new ArrayList<>();
                for (Backend.Bill x : page(all, p.get("pageindex"))) {
                    items.add(map("ctime", date(x.at), "stype", String.valueOf(x.t), "ctype", x.c, "amount", x.m, "hdesc", x.d, "userid", x.u));
                }
                return ok("recordcount", all.size(), "ilist", items);
            }
            case "tixian":
                return ok("userid", u.id, "amount", round(u.balance), "txaccount", u.alipay, "names", u.name);
            case "tixianappr": {
                double money;
                try {
                    money = Double.parseDouble(p.get("txmoney").trim());
                } catch (RuntimeException e) {
                    money = -1;
                }
                if (u.alipay.isEmpty()) return error(-1, "请先关联支付宝账号");
                if (!(money > 0)) return error(-1, "提现金额错误");
                if (money > round(u.balance) + 1e-9) return error(-1, "余额不足");
                u.balance = round(u.balance - money);
                Backend.Wd w = new Backend.Wd();
                w.u = u.id;
                w.m = money;
                w.at = now;
                s.wds.add(w);
                s.bills.add(new Backend.Bill(u.id, -1, -1, money, now, "提现到支付宝"));
                return ok("result", 1, "msg", "提现申请已提交");
            }
            case "settingzhifubao": {
                String account = p.get("zhifubao"), name = p.get("xingming");
                if (account == null || account.trim().isEmpty() || name == null || name.trim().isEmpty()) return error(-1, "支付宝账号和姓名不能为空");
                u.alipay = account.trim();
                u.name = name.trim();
                return ok("result", 1, "msg", "关联成功");
            }
            case "tixianlog": {
                List<Backend.Wd> all = newest(s.wds, w -> w.u == u.id, w -> w.at);
                List<Object> items = new ArrayList<>();
                for (Backend.Wd w : page(all, p.get("pageindex"))) items.add(map("txmoney", w.m, "ttype", w.t, "txstatus", w.st, "ctime", date(w.at)));
                return ok("recordcount", all.size(), "ilist", items);
            }
            case "signed_query": {
                long day = LocalDate.now().toEpochDay();
                int streak = u.lastSign >= day - 1 ? u.streak : 0;
                return ok("signedMoney", reward(s, u.lastSign == day ? streak : streak + 1), "signedDay", streak,
                        "Day0", rewards(s, 3), "Day3", rewards(s, 7), "Day7", rewards(s, 15));
            }
            case "signed": {
                long day = LocalDate.now().toEpochDay();
                if (u.lastSign == day) return error(-1, "今天已经签到过了");
                u.streak = u.lastSign == day - 1 ? u.streak + 1 : 1;
                u.lastSign = day;
                double r = reward(s, u.streak);
                u.balance = round(u.balance + r);
                s.bills.add(new Backend.Bill(u.id, 3, 1, r, now, "签到奖励"));
                return ok("result", 1, "msg", "签到成功，获得" + r + "元");
            }
            case "paihang_index": {
                List<Backend.User> ranked = s.users.stream().filter(x -> x.reads > 0)
                        .sorted(Comparator.comparingInt((Backend.User x) -> -x.reads).thenComparingInt(x -> x.id)).collect(Collectors.toList());
                List<Object> items = new ArrayList<>();
                for (Backend.User x : ranked) {
                    items.add(map("userid", x.id, "headurl", b.head(x), "username", x.tel, "readtimes", x.reads, "amount", b.income(x, 1, 0)));
                }
                return ok("mymingci", ranked.indexOf(u) + 1, "paihangModeList", items);
            }
            case "paihang_st": {
                List<Backend.User> ranked = s.users.stream().filter(x -> !apprentices(s, x).isEmpty())
                        .sorted(Comparator.comparingInt((Backend.User x) -> -apprentices(s, x).size()).thenComparingInt(x -> x.id)).collect(Collectors.toList());
                List<Object> items = new ArrayList<>();
                for (Backend.User x : ranked) {
                    List<Backend.Appr> mine = apprentices(s, x);
                    items.add(map("tjrid", x.id, "headurl", b.head(x), "tjrname", x.tel, "initenum", mine.size(),
                            "amount", round(mine.stream().mapToDouble(a -> a.m).sum())));
                }
                return ok("mymingci", ranked.indexOf(u) + 1, "mingci1", s.prizes[0], "mingci2", s.prizes[1], "mingci3", s.prizes[2], "paihangstModeList", items);
            }
        }
        return error(-1, "未知请求");
    }

    static String link(Backend b, Backend.User u, int i) {
        return b.seed().links.get(i) + u.id;
    }

    private static String cover(Backend.Article a) {
        return IMG + "cover/" + a.aid + ".png";
    }

    private static List<Backend.Appr> apprentices(Backend.Seed s, Backend.User u) {
        return newest(s.apprs, a -> a.u == u.id, a -> a.at);
    }

    /** The reward for the n-th day of a sign-in streak (the last seeded value from then on). */
    private static double reward(Backend.Seed s, int n) {
        return s.sign[Math.max(0, Math.min(n, s.sign.length) - 1)];
    }

    private static double rewards(Backend.Seed s, int days) {
        double sum = 0;
        for (int n = 1; n <= days; n++) sum += reward(s, n);
        return round(sum);
    }
}
