/*
 * Holds built-in configuration as one read-only map whose keys are config names and whose values
 * are JSON documents kept as raw strings, so any reader has to parse each value itself. The plan
 * arrays, such as subscription_items_new, intro_subscription_new and their v2 forms, pair a store
 * productId with text keys like name, subName and trialText, and many of those keys also appear in
 * each language table under multi_language. Those localized strings carry literal {price} and
 * {daytrial} tokens, and each plan object has an integer order and isActive and isHighLight flags.
 */
package co.garrebex.remote.universal.data.remoteConfig

/**
 * mapOf builds a read-only map: a repeated key would silently keep only its last value, so each
 * key here must stay unique. Every value is a String even though the type is Any. Inside these raw
 * strings, "$10" and "$20.99" stay literal because a $ followed by a digit starts no template, but
 * a $ followed by a letter or brace would be substituted. The surrounding whitespace in
 * limit_usage and ad_unit_id is valid JSON. Example: subscription_items_new has orders 3, 2, 1, 0,
 * so an ascending sort would list lifetime first and weekly last.
 */
val defaultConfigs: Map<String, Any> = mapOf(
    "product_ids" to """{
  "subscriptions": [
    "universal.subs.weekly_trial_3_99",
    "universal.subs.monthly_trial_8_99",
    "universal.subs.monthly_trial_6_99",
    "universal.subs.yearly_20_99",
    "universal.subs.monthly_notrial_8_99",
    "universal.subs.weekly_notrial_3_99"
  ],
  "iaps": [
    "universal.consumer.non.lifetime_16_99",
    "universal.consumer.non.lifetime_20_99"
  ]
}""",
    "subscription_items_new" to """[
  {
    "id": "weekly",
    "productId": "universal.subs.weekly_trial_3_99",
    "name": "intro_subscription_items_weelly_name",
    "subName": "",
    "discount": 0,
    "dayTrial": 0,
    "trialText": "",
    "order": 3,
    "isActive": false,
    "isHighLight": false
  },
  {
    "id": "monthly",
    "productId": "universal.subs.monthly_trial_8_99",
    "name": "intro_subscription_items_monthly_name",
    "subName": "",
    "discount": 0,
    "dayTrial": 0,
    "trialText": "",
    "order": 2,
    "isActive": true,
    "isHighLight": false
  },
  {
    "id": "yearly",
    "productId": "universal.subs.yearly_20_99",
    "name": "name_trial_subs",
    "subName": "",
    "discount": 0,
    "dayTrial": 3,
    "trialText": "subscription_items_yearly_trialText",
    "order": 1,
    "isActive": true,
    "isHighLight": false
  },
  {
    "id": "lifetime",
    "productId": "universal.consumer.non.lifetime_20_99",
    "name": "intro_subscription_items_lifetime_name",
    "subName": "",
    "discount": 70,
    "dayTrial": 0,
    "trialText": "",
    "order": 0,
    "isActive": true,
    "isHighLight": true
  }
]""",
    "intro_subscription_new" to """[
  {
    "id": "weekly",
    "productId": "universal.subs.weekly_notrial_3_99",
    "name": "intro_subscription_items_weelly_name",
    "subName": "",
    "discount": 0,
    "dayTrial": 0,
    "trialText": "",
    "order": 3,
    "isActive": false,
    "isHighLight": false
  },
  {
    "id": "monthly",
    "productId": "universal.subs.monthly_trial_8_99",
    "name": "name_trial_subs",
    "subName": "",
    "discount": 0,
    "dayTrial": 3,
    "trialText": "subscription_items_monthly_trialText",
    "order": 1,
    "isActive": true,
    "isHighLight": false
  },
  {
    "id": "yearly",
    "productId": "universal.subs.yearly_20_99",
    "name": "intro_subscription_items_yearly_name",
    "subName": "",
    "discount": 0,
    "dayTrial": 0,
    "trialText": "",
    "order": 2,
    "isActive": true,
    "isHighLight": false
  },
  {
    "id": "lifetime",
    "productId": "universal.consumer.non.lifetime_20_99",
    "name": "intro_subscription_items_lifetime_name",
    "subName": "one_time_payment",
    "discount": 50,
    "dayTrial": 0,
    "trialText": "",
    "order": 0,
    "isActive": true,
    "isHighLight": true
  }
]""",
    "adjust_tokens" to """{}""",
    "limit_usage" to """{
       "limit_cast_session": 0,
       "limit_cast_date": 0,
       "limit_remote_session": 0,
       "limit_remote_date": 0
   } """,
    "limit_show_interstitial_ads" to """{"limit_show_ads_remote":20,"limit_show_ads_cast":2,"limit_show_ads_bottom_tab":10}""",
    "subscription_contents" to """{
  "subscription": "subscription_contents_subscription",
  "intro_subscription": {
    "title": "subscription_contents_intro_subscription_title",
    "description": "subscription_contents_intro_subscription_description"
  },
  "subscription_offer": "subscription_offer_contents"
}""",
    "ad_unit_id" to """     {
       "BANNER_AD_UNIT_ID_ANDROID": "YOUR_BANNER_AD_UNIT_ID",
       "INTERSTITIAL_AD_UNIT_ID_ANDROID": [
         "YOUR_INTERSTITIAL_AD_UNIT_ID"
       ],
       "AD_APP_ID_ANDROID": "YOUR_ADMOB_APP_ID",
       "APP_OPEN_AD_UNIT_ID_ANDROID": [
         "YOUR_APP_OPEN_AD_UNIT_ID"
       ],
       "APP_NATIVE_AD_UNIT_ID": "YOUR_NATIVE_AD_UNIT_ID",
       "APP_NATIVE_AD_ITEM_DISCOVER": "YOUR_NATIVE_AD_ITEM_DISCOVER_UNIT_ID",
"APP_NATIVE_AD_BOTTOM_DISCOVER": "YOUR_NATIVE_AD_BOTTOM_DISCOVER_UNIT_ID"
     }""",
    "dialog_limit_usage" to """{
  "title": "dialog_limit_usage_title",
  "background_url": "dialog_limit_usage_background_url",
  "title_text_button": "dialog_limit_usage_title_text_button",
  "description_text_button": "dialog_limit_usage_description_text_button",
  "steps_show_dialog": 2,
  "sub_items": [
  {
    "id": "weekly",
    "productId": "universal.subs.weekly_trial_3_99",
    "isActive": false
  },
  {
    "id": "monthly",
    "productId": "universal.subs.monthly_trial_8_99",
    "isActive": false
  },
  {
    "id": "yearly",
    "productId": "universal.subs.yearly_20_99",
    "isActive": false
  },
  {
    "id": "yearly",
    "productId": "universal.subs.yearly_24_99",
    "isActive": true
  },
  {
    "id": "lifetime",
    "productId": "universal.consumer.non.lifetime_20_99",
    "isActive": false
  }
]
}""",
    "app_config" to """{
  "enableBrand": true,
  "enable_intro_language": true,
  "enable_intro_step": true,
  "enable_native_ads_discover": true,
    "custom_next_brand": true, 
    "enable_banner_dashboard":true,
    "enable_cast_lg" : false,
    "sub_version" : 1
}""",
    "multi_language" to """{
  "en": {
    "dialog_limit_usage_title": "Want no more ads?",
    "dialog_limit_usage_background_url": "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/20231101_AOS_SUR_Dialog-limit-usage_Opt1.png?alt=media&token=YOUR_STORAGE_TOKEN&_gl=YOUR_GA_LINKER",
    "dialog_limit_usage_title_text_button": "Watch Video Ads",
    "dialog_limit_usage_description_text_button": "to get more free use",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Week",
    "intro_subscription_items_monthly_name": "MONTHLY: {price}",
    "intro_subscription_items_yearly_name": "YEARLY: {price}",
    "intro_subscription_items_lifetime_name": "{price} for Lifetime Premium Access",
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_subscription": [
      "Powerful AIO remote for all TVs",
      "Instantly connect & control any smart TVs anywhere anytime",
      "100% AD FREE Fully enjoy your experience with 0 ads interfered"
    ],
    "subscription_contents_intro_subscription_title": "ALL-IN-ONE ULTRA UNIVERSAL REMOTE CONTROL",
    "subscription_contents_intro_subscription_description": [
      "Easy connect and control all TV brands",
      "VDOs, photos, music cast to your TV",
      "Convenient, smart, & stable"
    ],
    "subscription_items_weekly_name": "{price} / Week",
    "subscription_items_monthly_name": "{price} / Month",
    "subscription_items_monthly_subName": "3-days FREE trial",
    "subscription_items_monthly_trialText": "Try {daytrial} days for free. Then {price}/month",
    "subscription_items_yearly_name": "{price} / Year",
    "subscription_items_lifetime_name": "{price} / Lifetime",
    "subscription_items_lifetime_subName": "One-Time payment"
  },
  "es": {
    "dialog_limit_usage_title": "¿Quieres no más anuncios?",
    "dialog_limit_usage_background_url": "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/20231101_AOS_SUR_Dialog-limit-usage_Opt1.png?alt=media&token=YOUR_STORAGE_TOKEN&_gl=YOUR_GA_LINKER",
    "dialog_limit_usage_title_text_button": "Ver anuncios de video",
    "dialog_limit_usage_description_text_button": "para obtener más uso gratuito",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Semana",
    "intro_subscription_items_monthly_name": "MENSUAL: {price}",
    "intro_subscription_items_yearly_name": "ANUAL: {price}",
    "intro_subscription_items_lifetime_name": "{price} para acceso premium de por vida",
    "subscription_contents_subscription": [
      "Control remoto AIO potente para todas las TV",
      "Conéctate y controla instantáneamente cualquier Smart TV en cualquier lugar y en cualquier momento",
      "100% SIN ANUNCIOS Disfruta plenamente de tu experiencia sin 0 anuncios"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "CONTROL REMOTO UNIVERSAL TODO EN UNO ULTRA",
    "subscription_contents_intro_subscription_description": [
      "Conexión fácil y control de todas las marcas de TV",
      "VDOs, fotos, música transmitida a tu TV",
      "Conveniente, inteligente y estable"
    ],
    "subscription_items_weekly_name": "{price} / Semana",
    "subscription_items_monthly_name": "{price} / Mes",
    "subscription_items_monthly_subName": "Prueba GRATIS de 3 días",
    "subscription_items_monthly_trialText": "Prueba {daytrial} días gratis. Luego {price}/mes",
    "subscription_items_yearly_name": "{price} / Año",
    "subscription_items_lifetime_name": "{price} / De por vida",
    "subscription_items_lifetime_subName": "Pago único"
  },
  "pt": {
    "dialog_limit_usage_title": "Quer mais sem anúncios?",
    "dialog_limit_usage_background_url": "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/20231101_AOS_SUR_Dialog-limit-usage_Opt1.png?alt=media&token=YOUR_STORAGE_TOKEN&_gl=YOUR_GA_LINKER",
    "dialog_limit_usage_title_text_button": "Ver Anúncios em Vídeo",
    "dialog_limit_usage_description_text_button": "para obter mais uso gratuito",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Semana",
    "intro_subscription_items_monthly_name": "MENSAL: {price}",
    "intro_subscription_items_yearly_name": "ANUAL: {price}",
    "intro_subscription_items_lifetime_name": "{price} para Acesso Premium Vitalício",
    "subscription_contents_subscription": [
      "Controlo remoto AIO poderoso para todas as TVs",
      "Ligar e controlar instantaneamente qualquer Smart TV em qualquer lugar e a qualquer momento",
      "100% SEM ANÚNCIOS Desfrute plenamente da sua experiência sem interferências de anúncios"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "CONTROLO REMOTO UNIVERSAL TUDO-EM-UM ULTRA",
    "subscription_contents_intro_subscription_description": [
      "Conectar e controlar facilmente todas as marcas de TV",
      "VDOs, fotos, música transmitida para a sua TV",
      "Conveniente, inteligente e estável"
    ],
    "subscription_items_weekly_name": "{price} / Semana",
    "subscription_items_monthly_name": "{price} / Mês",
    "subscription_items_monthly_subName": "Teste GRATUITO de 3 dias",
    "subscription_items_monthly_trialText": "Experimente {daytrial} dias gratuitamente. Depois {price}/mês",
    "subscription_items_yearly_name": "{price} / Ano",
    "subscription_items_lifetime_name": "{price} / Vitalício",
    "subscription_items_lifetime_subName": "Pagamento único"
  },
  "tr": {
    "dialog_limit_usage_title": "Daha fazla reklam istemiyor musunuz?",
    "dialog_limit_usage_background_url": "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/20231101_AOS_SUR_Dialog-limit-usage_Opt1.png?alt=media&token=YOUR_STORAGE_TOKEN&_gl=YOUR_GA_LINKER",
    "dialog_limit_usage_title_text_button": "Video Reklamlarını İzle",
    "dialog_limit_usage_description_text_button": "daha fazla ücretsiz kullanım için",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Hafta",
    "intro_subscription_items_monthly_name": "AYLIK: {price}",
    "intro_subscription_items_yearly_name": "YILLIK: {price}",
    "intro_subscription_items_lifetime_name": "Ömür Boyu Premium Erişim İçin {price}",
    "subscription_contents_subscription": [
      "Tüm TV'ler için Güçlü AIO uzaktan kumanda",
      "Herhangi bir akıllı TV'yi anında bağlayın ve kontrol edin, istediğiniz zaman istediğiniz yerde",
      "100% REKLAM YOK 0 reklam müdahalesiyle deneyiminizin tadını çıkarın"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "TÜM-İN-BİR ULTRA EVRENSEL UZAKTAN KUMANDA",
    "subscription_contents_intro_subscription_description": [
      "Tüm TV markalarını kolayca bağlayın ve kontrol edin",
      "TV'nize yayınlanan VDO'lar, fotoğraflar, müzik",
      "Pratik, akıllı ve stabil"
    ],
    "subscription_items_weekly_name": "{price} / Hafta",
    "subscription_items_monthly_name": "{price} / Ay",
    "subscription_items_monthly_subName": "3 günlük ÜCRETSİZ deneme",
    "subscription_items_monthly_trialText": "{daytrial} gün ücretsiz deneyin. Sonra {price}/ay",
    "subscription_items_yearly_name": "{price} / Yıl",
    "subscription_items_lifetime_name": "{price} / Ömür Boyu",
    "subscription_items_lifetime_subName": "Tek Seferlik Ödeme"
  },
  "ko": {
    "dialog_limit_usage_title": "더 이상 광고를 원하지 않으세요?",
    "dialog_limit_usage_background_url": "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/20231101_AOS_SUR_Dialog-limit-usage_Opt1.png?alt=media&token=YOUR_STORAGE_TOKEN&_gl=YOUR_GA_LINKER",
    "dialog_limit_usage_title_text_button": "동영상 광고 시청",
    "dialog_limit_usage_description_text_button": "더 많은 무료 사용을 위해",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / 주",
    "intro_subscription_items_monthly_name": "월간: {price}",
    "intro_subscription_items_yearly_name": "연간: {price}",
    "intro_subscription_items_lifetime_name": "평생 프리미엄 이용을 위해 {price}",
    "subscription_contents_subscription": [
      "모든 TV를 위한 강력한 AIO 원격 제어기",
      "어디서든 언제든 모든 스마트 TV를 즉시 연결하고 제어할 수 있습니다.",
      "100% 광고 없이 광고 없는 환경에서 경험을 완전히 즐기세요"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "모든 기기를 제어하는 궁극의 원격 제어기",
    "subscription_contents_intro_subscription_description": [
      "모든 TV 브랜드를 쉽게 연결하고 제어하세요",
      "TV에 영상, 사진, 음악 전송",
      "편리하고 스마트하며 안정적입니다."
    ],
    "subscription_items_weekly_name": "{price} / 주",
    "subscription_items_monthly_name": "{price} / 월",
    "subscription_items_monthly_subName": "3일 무료 평가판",
    "subscription_items_monthly_trialText": "{daytrial}일 동안 무료로 사용해 보세요. 그 후 {price}/월",
    "subscription_items_yearly_name": "{price} / 년",
    "subscription_items_lifetime_name": "{price} / 평생 이용",
    "subscription_items_lifetime_subName": "일회성 결제"
  },
  "ja": {
    "dialog_limit_usage_title": "もう広告は不要ですか？",
    "dialog_limit_usage_background_url": "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/20231101_AOS_SUR_Dialog-limit-usage_Opt1.png?alt=media&token=YOUR_STORAGE_TOKEN&_gl=YOUR_GA_LINKER",
    "dialog_limit_usage_title_text_button": "動画広告を視聴する",
    "dialog_limit_usage_description_text_button": "より多くの無料利用を得るために",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / 週",
    "intro_subscription_items_monthly_name": "月額: {price}",
    "intro_subscription_items_yearly_name": "年間: {price}",
    "intro_subscription_items_lifetime_name": "プレミアムアクセスのための{price}",
    "subscription_contents_subscription": [
      "すべてのテレビに対応した強力なAIOリモコン",
      "いつでもどこでもすべてのスマートテレビを即座に接続して制御",
      "広告なしで体験を完全に楽しむ"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "オールインワンリモコン",
    "subscription_contents_intro_subscription_description": [
      "すべてのテレビブランドを簡単に接続して制御",
      "動画、写真、音楽をTVにキャスト",
      "便利でスマート、安定した"
    ],
    "subscription_items_weekly_name": "{price} / 週",
    "subscription_items_monthly_name": "{price} / 月",
    "subscription_items_monthly_subName": "3日間の無料トライアル",
    "subscription_items_monthly_trialText": "{daytrial}日間無料でお試しください。その後、{price}/月",
    "subscription_items_yearly_name": "{price} / 年",
    "subscription_items_lifetime_name": "{price} / ライフタイム",
    "subscription_items_lifetime_subName": "一度払い"
  },
  "fr": {
    "dialog_limit_usage_title": "Vous ne voulez plus de publicités ?",
    "dialog_limit_usage_background_url": "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/20231101_AOS_SUR_Dialog-limit-usage_Opt1.png?alt=media&token=YOUR_STORAGE_TOKEN&_gl=YOUR_GA_LINKER",
    "dialog_limit_usage_title_text_button": "Regarder les publicités vidéo",
    "dialog_limit_usage_description_text_button": "pour obtenir plus d'utilisation gratuite",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Semaine",
    "intro_subscription_items_monthly_name": "MENSUEL : {price}",
    "intro_subscription_items_yearly_name": "ANNUEL : {price}",
    "intro_subscription_items_lifetime_name": "{price} pour un accès premium à vie",
    "subscription_contents_subscription": [
      "Télécommande AIO puissante pour toutes les télévisions",
      "Connectez et contrôlez instantanément toutes les télévisions intelligentes n'importe où et à tout moment",
      "100% SANS PUBLICITÉ Profitez pleinement de votre expérience sans aucune publicité"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "TÉLÉCOMMANDE UNIVERSELLE TOUT-EN-UN ULTRA",
    "subscription_contents_intro_subscription_description": [
      "Connexion facile et contrôle de toutes les marques de télévision",
      "Vidéos, photos, musique diffusées sur votre téléviseur",
      "Pratique, intelligent et stable"
    ],
    "subscription_items_weekly_name": "{price} / Semaine",
    "subscription_items_monthly_name": "{price} / Mois",
    "subscription_items_monthly_subName": "Essai gratuit de 3 jours",
    "subscription_items_monthly_trialText": "Essayez {daytrial} jours gratuitement. Ensuite {price}/mois",
    "subscription_items_yearly_name": "{price} / An",
    "subscription_items_lifetime_name": "{price} à vie",
    "subscription_items_lifetime_subName": "Paiement unique"
  },
  "it": {
    "dialog_limit_usage_title": "Non vuoi più pubblicità?",
    "dialog_limit_usage_title_text_button": "Guarda gli annunci video",
    "dialog_limit_usage_description_text_button": "per ottenere un uso gratuito in più",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Settimana",
    "intro_subscription_items_monthly_name": "MENSILE: {price}",
    "intro_subscription_items_yearly_name": "ANNUALE: {price}",
    "intro_subscription_items_lifetime_name": "{price} per l'accesso premium a vita",
    "subscription_contents_subscription": [
      "Potente telecomando AIO per tutte le TV",
      "Collega istantaneamente e controlla qualsiasi smart TV ovunque e in qualsiasi momento",
      "100% SENZA PUBBLICITÀ Goditi appieno la tua esperienza senza alcuna interferenza pubblicitaria"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "CONTROLLO REMOTO UNIVERSALE TUTTO IN UNO ULTRA",
    "subscription_contents_intro_subscription_description": [
      "Collega e controlla facilmente tutte le marche di TV",
      "Video, foto, musica trasmesse sulla tua TV",
      "Comodo, intelligente e stabile"
    ],
    "subscription_items_weekly_name": "{price} / Settimana",
    "subscription_items_monthly_name": "{price} / Mese",
    "subscription_items_monthly_subName": "Prova gratuita di 3 giorni",
    "subscription_items_monthly_trialText": "Prova {daytrial} giorni gratuitamente. Poi {price}/mese",
    "subscription_items_yearly_name": "{price} / Anno",
    "subscription_items_lifetime_name": "{price} a vita",
    "subscription_items_lifetime_subName": "Pagamento unico"
  },
  "de": {
    "dialog_limit_usage_title": "Keine Werbung mehr?",
    "dialog_limit_usage_title_text_button": "Sieh dir Video-Anzeigen an",
    "dialog_limit_usage_description_text_button": "um mehr kostenlose Nutzung zu erhalten",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Woche",
    "intro_subscription_items_monthly_name": "MONATLICH: {price}",
    "intro_subscription_items_yearly_name": "JÄHRLICH: {price}",
    "intro_subscription_items_lifetime_name": "{price} für lebenslangen Premiumzugang",
    "subscription_contents_subscription": [
      "Leistungsstarker AIO-Fernbedienung für alle Fernseher",
      "Sofortige Verbindung und Steuerung aller Smart-TVs überall und jederzeit",
      "100% WERBEFREI Genießen Sie Ihre Erfahrung vollständig ohne Werbeeinblendungen"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "UNIVERSAL FERNBEDIENUNG ALLES IN EINEM ULTRA",
    "subscription_contents_intro_subscription_description": [
      "Einfaches Verbinden und Steuern aller TV-Marken",
      "VDOs, Fotos, Musik auf Ihren Fernseher übertragen",
      "Bequem, intelligent und stabil"
    ],
    "subscription_items_weekly_name": "{price} / Woche",
    "subscription_items_monthly_name": "{price} / Monat",
    "subscription_items_monthly_subName": "Kostenlose Testversion für 3 Tage",
    "subscription_items_monthly_trialText": "Probieren Sie {daytrial} Tage kostenlos aus. Dann {price}/Monat",
    "subscription_items_yearly_name": "{price} / Jahr",
    "subscription_items_lifetime_name": "{price} / Lebenslang",
    "subscription_items_lifetime_subName": "Einmalige Zahlung"
  },
  "pl": {
    "dialog_limit_usage_title": "Nie chcesz już więcej reklam?",
    "dialog_limit_usage_title_text_button": "Oglądaj reklamy wideo",
    "dialog_limit_usage_description_text_button": "aby uzyskać więcej bezpłatnego korzystania",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Tydzień",
    "intro_subscription_items_monthly_name": "MIESIĘCZNIE: {price}",
    "intro_subscription_items_yearly_name": "ROCZNIE: {price}",
    "intro_subscription_items_lifetime_name": "{price} na dożywotni dostęp premium",
    "subscription_contents_subscription": [
      "Potężny pilot AIO do wszystkich telewizorów",
      "Natychmiastowe połączenie i sterowanie dowolnymi inteligentnymi telewizorami w dowolnym miejscu i czasie",
      "100% BEZ REKLAM Ciesz się w pełni swoim doświadczeniem bez ingerencji reklam"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "UNIWERSALNY PILOT WSZYSTKO W JEDNYM ULTRA",
    "subscription_contents_intro_subscription_description": [
      "Łatwe połączenie i sterowanie wszystkimi markami telewizorów",
      "Przesyłanie VDOs, zdjęć i muzyki na Twój telewizor",
      "Wygodne, inteligentne i stabilne"
    ],
    "subscription_items_weekly_name": "{price} / Tydzień",
    "subscription_items_monthly_name": "{price} / Miesiąc",
    "subscription_items_monthly_subName": "3-dniowa BEZPŁATNA wersja próbna",
    "subscription_items_monthly_trialText": "Wypróbuj {daytrial} dni za darmo. Następnie {price}/miesiąc",
    "subscription_items_yearly_name": "{price} / Rok",
    "subscription_items_lifetime_name": "{price} / Dożywotnio",
    "subscription_items_lifetime_subName": "Płatność jednorazowa"
  },
  "hi": {
    "dialog_limit_usage_title": "और अधिक विज्ञापन नहीं चाहिए?",
    "dialog_limit_usage_title_text_button": "वीडियो विज्ञापन देखें",
    "dialog_limit_usage_description_text_button": "और नि: शुल्क उपयोग प्राप्त करने के लिए",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / सप्ताह",
    "intro_subscription_items_monthly_name": "मासिक: {price}",
    "intro_subscription_items_yearly_name": "वार्षिक: {price}",
    "intro_subscription_items_lifetime_name": "{price} के लिए लाइफटाइम प्रीमियम एक्सेस",
    "subscription_contents_subscription": [
      "सभी टीवी के लिए शक्तिशाली एआईओ रिमोट",
      "तुरंत कनेक्ट करें और किसी भी स्मार्ट टीवी को कहीं भी कभी भी नियंत्रित करें",
      "100% विज्ञापन मुक्त अपने अनुभव का पूरा आनंद लें"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "यूनिवर्सल रिमोट एक ही में सभी टीवी नियंत्रित करें",
    "subscription_contents_intro_subscription_description": [
      "सभी टीवी ब्रांड्स को आसानी से कनेक्ट और नियंत्रित करें",
      "वीडियो, फोटो, संगीत को अपने टीवी पर कास्ट करें",
      "सुविधाजनक, स्मार्ट और स्थिर"
    ],
    "subscription_items_weekly_name": "{price} / सप्ताह",
    "subscription_items_monthly_name": "{price} / महीना",
    "subscription_items_monthly_subName": "3 दिन की मुफ्त परीक्षण",
    "subscription_items_monthly_trialText": "{daytrial} दिनों के लिए मुफ्त परीक्षण करें। फिर {price}/महीना",
    "subscription_items_yearly_name": "{price} / साल",
    "subscription_items_lifetime_name": "{price} / लाइफटाइम",
    "subscription_items_lifetime_subName": "एक बार की भुगतान"
  },
  "ar": {
    "dialog_limit_usage_title": "هل ترغب في عدم الحصول على المزيد من الإعلانات؟",
    "dialog_limit_usage_title_text_button": "شاهد إعلانات الفيديو",
    "dialog_limit_usage_description_text_button": "للحصول على المزيد من الاستخدام المجاني",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / الأسبوع",
    "intro_subscription_items_monthly_name": "شهريًا: {price}",
    "intro_subscription_items_yearly_name": "سنويًا: {price}",
    "intro_subscription_items_lifetime_name": "{price} للوصول المميز مدى الحياة",
    "subscription_contents_subscription": [
      "ريموت قوي متعدد الاستخدامات لجميع أجهزة التلفزيون",
      "الاتصال الفوري والتحكم في أي تلفزيون ذكي في أي مكان وفي أي وقت",
      "100٪ خالٍ من الإعلانات استمتع بتجربتك بدون أي إعلانات مزعجة"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "تحكم عن بُعد شامل وعالمي لجميع التلفزيونات",
    "subscription_contents_intro_subscription_description": [
      "اتصال والتحكم السهل في جميع علامات التلفزيون",
      "VDOs، الصور، وصب الموسيقى على تلفزيونك",
      "مريح وذكي ومستقر"
    ],
    "subscription_items_weekly_name": "{price} / الأسبوع",
    "subscription_items_monthly_name": "{price} / الشهر",
    "subscription_items_monthly_subName": "تجربة مجانية لمدة 3 أيام",
    "subscription_items_monthly_trialText": "جرب {daytrial} يومًا مجانًا. ثم {price}/شهر",
    "subscription_items_yearly_name": "{price} / السنة",
    "subscription_items_lifetime_name": "{price} / مدى الحياة",
    "subscription_items_lifetime_subName": "دفعة واحدة"
  },
  "zh": {
    "dialog_limit_usage_title": "不再想要广告？",
    "dialog_limit_usage_title_text_button": "观看视频广告",
    "dialog_limit_usage_description_text_button": "获取更多免费使用",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / 每周",
    "intro_subscription_items_monthly_name": "每月：{price}",
    "intro_subscription_items_yearly_name": "每年：{price}",
    "intro_subscription_items_lifetime_name": "{price} 终身高级访问",
    "subscription_contents_subscription": [
      "全电视机的强大AIO遥控器",
      "立即连接和控制任何智能电视，随时随地",
      "100％无广告 完全享受您的体验，无任何广告干扰"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "全功能通用遥控器",
    "subscription_contents_intro_subscription_description": [
      "轻松连接和控制所有电视品牌",
      "将视频、照片、音乐投放到您的电视上",
      "方便、智能、稳定"
    ],
    "subscription_items_weekly_name": "{price} / 周",
    "subscription_items_monthly_name": "{price} / 月",
    "subscription_items_monthly_subName": "3天免费试用",
    "subscription_items_monthly_trialText": "免费尝试 {daytrial} 天，然后 {price}/月",
    "subscription_items_yearly_name": "{price} / 年",
    "subscription_items_lifetime_name": "{price} / 终身",
    "subscription_items_lifetime_subName": "一次性付款"
  },
  "ru": {
    "dialog_limit_usage_title": "Хотите больше не видеть рекламу?",
    "dialog_limit_usage_title_text_button": "Смотреть видеорекламу",
    "dialog_limit_usage_description_text_button": "чтобы получить больше бесплатного использования",
    "dialog_limit_usage_steps_show_dialog": 0,
    "intro_subscription_items_weelly_name": "{price} / Неделя",
    "intro_subscription_items_monthly_name": "ЕЖЕМЕСЯЧНО: {price}",
    "intro_subscription_items_yearly_name": "ЕЖЕГОДНО: {price}",
    "intro_subscription_items_lifetime_name": "{price} за Пожизненный премиум-доступ",
    "subscription_contents_subscription": [
      "Мощный AIO-пульт для всех телевизоров",
      "Мгновенно подключайтесь и управляйте любыми смарт-телевизорами в любое время и в любом месте",
      "100% БЕЗ РЕКЛАМЫ Полностью наслаждайтесь своим опытом без рекламных вмешательств"
    ],
    "subscription_offer_contents": [
      "Save $10 right now (before $20.99)",
      "Remote & cast unlimitedly",
      "NO MORE ADS"
    ],
    "subscription_contents_intro_subscription_title": "УНИВЕРСАЛЬНЫЙ ПУЛЬТ ДИСТАНЦИОННОГО УПРАВЛЕНИЯ ВСЁ В ОДНОМ",
    "subscription_contents_intro_subscription_description": [
      "Простое подключение и управление всеми телевизорами",
      "Видео, фотографии, музыка передаются на ваш телевизор",
      "Удобно, умно и стабильно"
    ],
    "subscription_items_weekly_name": "{price} / Неделя",
    "subscription_items_monthly_name": "{price} / Месяц",
    "subscription_items_monthly_subName": "3 дня бесплатной пробной версии",
    "subscription_items_monthly_trialText": "Попробуйте {daytrial} дней бесплатно. Потом {price}/месяц",
    "subscription_items_yearly_name": "{price} / Год",
    "subscription_items_lifetime_name": "{price} / Пожизненно",
    "subscription_items_lifetime_subName": "Единовременный платеж"
  }
}""",
    "offer_item" to """[{
  "id": "lifetime",
  "productId": "universal.consumer.non.lifetime_20_99",
  "name": "{price} / Lifetime",
  "subName": "One-Time payment",
  "discount": 50,
  "dayTrial": 0,
  "trialText": "",
  "order": 0,
  "isActive": true
}]""",
    "subscription_items_new_v2" to """[{"id":"weekly","productId":"universal.subs.weekly_notrial_3_99","name":"intro_subscription_items_weekly_name","subName":"","discount":0,"dayTrial":0,"trialText":"","order":1,"isActive":true,"isHighLight":false},{"id":"yearly","productId":"universal.subs.yearly_24_99_trial","name":"intro_subscription_items_yearly_name","subName":"description_trial_sub","discount":0,"dayTrial":3,"trialText":"prmotion_trial_sub","order":0,"isActive":true,"isHighLight":true},{"id":"lifetime","productId":"universal.consumer.non.lifetime_20_99","name":"intro_subscription_items_lifetime_name","subName":"one_time_payment","discount":70,"dayTrial":0,"trialText":"","order":2,"isActive":true,"isHighLight":false}]""",
    "intro_subscription_new_v2" to """[{"id":"weekly","productId":"universal.subs.weekly_notrial_3_99","name":"intro_subscription_items_weekly_name","subName":"","discount":0,"dayTrial":0,"trialText":"","order":1,"isActive":true,"isHighLight":false},{"id":"yearly","productId":"universal.subs.yearly_24_99_trial","name":"intro_subscription_items_yearly_name","subName":"description_trial_sub","discount":0,"dayTrial":3,"trialText":"prmotion_trial_sub","order":0,"isActive":true,"isHighLight":true},{"id":"lifetime","productId":"universal.consumer.non.lifetime_20_99","name":"intro_subscription_items_lifetime_name","subName":"one_time_payment","discount":70,"dayTrial":0,"trialText":"","order":2,"isActive":true,"isHighLight":false}]""",
)
