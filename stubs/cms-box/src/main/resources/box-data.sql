-- Sample titles of the CMS box stand-in's database (run after box-schema.sql), for
-- orange.SiteSync: ready (titlestatusid 2) master titles with their ECMF documents, their site
-- titles 201-206 on the reference site 1 (db.site.1), and the properties SiteSync copies from those.
-- 103 has no site title, 104's licensing window has ended, 105 is only COMMITTED (1) and 106 is
-- another provider's. Every id is below the box's own ids (cms_seq).
insert into mdm_metadata (sys_nc_rowinfo$) values
('<ECMFSpec documentId="101" revision="1"><Package assetId="301"><Fields><AssetClass>package</AssetClass><AssetName>Harbour Lights</AssetName><ProviderInfo><Identifier><Id>provider.example</Id></Identifier></ProviderInfo></Fields><Title assetId="401"><Fields><AssetClass>title</AssetClass><Rights><LicensingWindowEnd>2099-12-31T23:59:59</LicensingWindowEnd></Rights></Fields></Title></Package></ECMFSpec>'),
('<ECMFSpec documentId="102" revision="1"><Package assetId="302"><Fields><AssetClass>package</AssetClass><AssetName>Quiet Valley</AssetName><ProviderInfo><Identifier><Id>provider.example</Id></Identifier></ProviderInfo></Fields><Title assetId="402"><Fields><AssetClass>title</AssetClass><Rights><LicensingWindowEnd>2099-12-31T23:59:59</LicensingWindowEnd></Rights></Fields></Title></Package></ECMFSpec>'),
('<ECMFSpec documentId="103" revision="1"><Package assetId="303"><Fields><AssetClass>package</AssetClass><AssetName>Long Road</AssetName><ProviderInfo><Identifier><Id>provider.example</Id></Identifier></ProviderInfo></Fields><Title assetId="403"><Fields><AssetClass>title</AssetClass><Rights><LicensingWindowEnd>2099-12-31T23:59:59</LicensingWindowEnd></Rights></Fields></Title></Package></ECMFSpec>'),
('<ECMFSpec documentId="104" revision="1"><Package assetId="304"><Fields><AssetClass>package</AssetClass><AssetName>Old Reel</AssetName><ProviderInfo><Identifier><Id>provider.example</Id></Identifier></ProviderInfo></Fields><Title assetId="404"><Fields><AssetClass>title</AssetClass><Rights><LicensingWindowEnd>2019-12-31T23:59:59</LicensingWindowEnd></Rights></Fields></Title></Package></ECMFSpec>'),
('<ECMFSpec documentId="105" revision="1"><Package assetId="305"><Fields><AssetClass>package</AssetClass><AssetName>Rough Cut</AssetName><ProviderInfo><Identifier><Id>provider.example</Id></Identifier></ProviderInfo></Fields><Title assetId="405"><Fields><AssetClass>title</AssetClass><Rights><LicensingWindowEnd>2099-12-31T23:59:59</LicensingWindowEnd></Rights></Fields></Title></Package></ECMFSpec>'),
('<ECMFSpec documentId="106" revision="1"><Package assetId="306"><Fields><AssetClass>package</AssetClass><AssetName>Far Shore</AssetName><ProviderInfo><Identifier><Id>other.example</Id></Identifier></ProviderInfo></Fields><Title assetId="406"><Fields><AssetClass>title</AssetClass><Rights><LicensingWindowEnd>2099-12-31T23:59:59</LicensingWindowEnd></Rights></Fields></Title></Package></ECMFSpec>');
insert into pmm_title (id_, asset_id, mdmdocid, titlestatusid, originaltitle_id, content_class_id, createdate) values
(101, '301', 101, 2, null, 1, current_timestamp),
(201, '301', 101, 2, 101, 1, current_timestamp),
(102, '302', 102, 2, null, 1, current_timestamp),
(202, '302', 102, 2, 102, 1, current_timestamp),
(103, '303', 103, 2, null, 1, current_timestamp),
(104, '304', 104, 2, null, 1, current_timestamp),
(204, '304', 104, 2, 104, 1, current_timestamp),
(105, '305', 105, 1, null, 1, current_timestamp),
(205, '305', 105, 1, 105, 1, current_timestamp),
(106, '306', 106, 2, null, 1, current_timestamp),
(206, '306', 106, 2, 106, 1, current_timestamp);
insert into sites_distsitetitle (id_, siteid, titleid, status) values
(201, 1, 201, 3),
(202, 1, 202, 3),
(204, 1, 204, 3),
(205, 1, 205, 3),
(206, 1, 206, 3);
insert into pmm_properties (id_, titleid, name, value, createdate) values
(10, 201, 'offerType', 'SVOD', current_timestamp),
(11, 201, 'price', '3.99', current_timestamp),
(20, 202, 'offerType', 'TVOD', current_timestamp),
(21, 202, 'price', '1.99', current_timestamp),
(40, 204, 'offerType', 'SVOD', current_timestamp),
(41, 204, 'price', '0.99', current_timestamp),
(50, 205, 'offerType', 'SVOD', current_timestamp),
(51, 205, 'price', '2.99', current_timestamp),
(60, 206, 'offerType', 'TVOD', current_timestamp),
(61, 206, 'price', '4.99', current_timestamp);
